package miteren;

import java.util.Map;

public final class MultiANewArrayInsnNode extends Insn {
    public int dims;
    public String desc;

    /**
     * The descriptor is passed to visitMultiANewArrayInsn as its type and dims as its dimension
     * count.
     */
    public MultiANewArrayInsnNode(String desc, int dims) {
        super(197); // MULTIANEWARRAY
        this.desc = desc;
        this.dims = dims;
    }

    @Override
    public void accept(MethodVisitor mv) {
        mv.visitMultiANewArrayInsn(this.desc, this.dims);
        FcUtils.acceptAnnotations(this, mv);
    }

    @Override
    public Insn clone(Map keyMap) {
        return FcUtils.cloneAnnotations(new MultiANewArrayInsnNode(this.desc, this.dims), this);
    }

    @Override
    public int getType() {
        return 13;
    }
}
