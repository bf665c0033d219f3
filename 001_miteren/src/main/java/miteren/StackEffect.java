package miteren;

/**
 * How many values an instruction takes from the operand stack and how many it leaves there. Values
 * are counted, not slots: a long is one value.
 */
public final class StackEffect {

    public final int popCount;
    public final int pushCount;

    public StackEffect(int popCount, int pushCount) {
        this.popCount = popCount;
        this.pushCount = pushCount;
    }
}
