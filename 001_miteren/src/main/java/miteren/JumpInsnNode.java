package miteren;

import java.util.Map;

/**
 * A jump instruction and its target label.
 */
public final class JumpInsnNode extends Insn {

    public LabelNode label;

    public JumpInsnNode(int opcode, LabelNode label) {
        super(opcode);
        this.label = label;
    }

    @Override
    public final int getType() {
        return 7;
    }

    @Override
    public final void accept(MethodVisitor visitor) {
        visitor.visitJumpInsn(opcode, label.getLabel());
        FcUtils.acceptAnnotations(this, visitor);
    }

    @Override
    public final Insn clone(Map labels) {
        return FcUtils.cloneAnnotations(new JumpInsnNode(opcode, MiscUtil.remapRef(label, labels)), this);
    }
}
