package miteren;

import java.util.Map;

/**
 * Instruction containing two integer parameters. */
public final class IntPairInstruction extends Insn {
    /** Index (local variable number) */
    public int number;
    /** Second parameter for the instruction */
    private int paramA;

    /**
     * number and paramA are passed to visitIincInsn in that order.
     */
    public IntPairInstruction(int firstByte, int secondByte) {
        super(132);
        this.number = firstByte;
        this.paramA = secondByte;
    }

    @Override
    public final void accept(MethodVisitor hstVisitor) {
        hstVisitor.visitIincInsn(this.number, this.paramA);
        FcUtils.acceptAnnotations(this, hstVisitor);
    }

    @Override
    public final Insn clone(Map labelMap) {
        // labelMap is unused because there are no label operands; metadata is carried over to the
        // copy.
        return FcUtils.cloneAnnotations(new IntPairInstruction(this.number, this.paramA), this);
    }

    @Override
    public final int getType() {
        // The node kind, whatever was passed to the super constructor.
        return 10;
    }
}
