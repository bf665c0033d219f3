package miteren;

import java.util.Map;

public final class IntEntry extends Insn {
    public int value;
    public String name;

    /**
     * The name is passed to visitMultiANewArrayInsn as its type and the value as its dimension
     * count.
     */
    public IntEntry(String key, int value) {
        super(197); // MULTIANEWARRAY
        this.name = key;
        this.value = value;
    }

    @Override
    public void accept(MethodVisitor mv) {
        mv.visitMultiANewArrayInsn(this.name, this.value);
        FcUtils.acceptAnnotations(this, mv);
    }

    @Override
    public Insn clone(Map keyMap) {
        return FcUtils.cloneAnnotations(new IntEntry(this.name, this.value), this);
    }

    @Override
    public int getType() {
        return 13;
    }
}
