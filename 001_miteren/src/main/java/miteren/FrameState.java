package miteren;

/**
 * The locals and the operand stack before one instruction, one entry per slot: a long or double
 * takes its slot and an UNINITIALIZED one after it.
 */
public final class FrameState {

    public final Object[] locals;
    public final Object[] stack;

    public FrameState(Object[] locals, Object[] stack) {
        this.locals = locals;
        this.stack = stack;
    }
}
