package miteren;

/**
 * Converts an operand to a boxed float. Booleans become 1.0f or 0.0f; array operands are rejected
 * with an exception.
 */
final class FloatConverter extends OperandHandler {
	public FloatConverter() {}

	@Override
	public final Object defaultValue() {
		return 0.0f;
	}

	@Override
	public final Object handleIndex(final int index, final Object sink) {
		return (float) index;
	}

	@Override
	public final Object handleFlag(final boolean flag, final Object sink) {
		return (float) (flag ? 1 : 0);
	}

	@Override
	public final Object handleDoubles(final double[] array, final int off, final Object sink) {
		throw new RuntimeException("can't convert double[" + array.length + "] to float");
	}

	@Override
	public final Object handleInts(final int x, final int y, final int z, final int w, final Object sink) {
		throw new RuntimeException("can't convert int[4] to float");
	}

	@Override
	@RuntimeMarker
	public final Object handleState(final RenderState state, final int name, final Object sink) {
		// The query for this name is written into the owner's buffer, which is submitted before
		// its result is read back as a Float.
		final BufferChain chain = state.owner;
		GL.beginCommand(chain, GLCommand.GL11_GET_FLOAT, 8).putInt(name);
		return (Float) GL.awaitResult(GL.readReply(chain));
	}
}
