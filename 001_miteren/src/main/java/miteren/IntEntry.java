package miteren;

import java.util.Map;

public final class IntEntry extends Insn {
    public int dims;
    public String desc;

    /**
     * The descriptor is passed to visitMultiANewArrayInsn as its type and dims as its dimension
     * count.
     */
    public IntEntry(String desc, int dims) {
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
        return FcUtils.cloneAnnotations(new IntEntry(this.desc, this.dims), this);
    }

    @Override
    public int getType() {
        return 13;
    }
}
