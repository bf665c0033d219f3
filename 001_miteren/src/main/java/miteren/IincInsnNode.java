package miteren;

import java.util.Map;

/**
 * Instruction containing two integer parameters. */
public final class IincInsnNode extends Insn {
    /** Index (local variable number) */
    public int var;
    /** Second parameter for the instruction */
    private int increment;

    /**
     * var and increment are passed to visitIincInsn in that order.
     */
    public IincInsnNode(int var, int increment) {
        super(132);
        this.var = var;
        this.increment = increment;
    }

    @Override
    public final void accept(MethodVisitor visitor) {
        visitor.visitIincInsn(this.var, this.increment);
        FcUtils.acceptAnnotations(this, visitor);
    }

    @Override
    public final Insn clone(Map labelMap) {
        // labelMap is unused because there are no label operands; metadata is carried over to the
        // copy.
        return FcUtils.cloneAnnotations(new IincInsnNode(this.var, this.increment), this);
    }

    @Override
    public final int getType() {
        // The node kind, whatever was passed to the super constructor.
        return 10;
    }
}
