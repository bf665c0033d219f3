package miteren;

/**
 * Converts an operand to a Boolean, as glGetBoolean: any non-zero value is true. Array operands
 * are rejected with an exception.
 */
final class BooleanConverter extends OperandHandler {
	public BooleanConverter() {}

	@Override
	public final Object defaultValue() {
		return Boolean.FALSE;
	}

	@Override
	public final Object handleIndex(final int x, final Object y) {
		return x != 0;
	}

	@Override
	public final Object handleFlag(final boolean x, final Object y) {
		return x;
	}

	@Override
	public final Object handleDoubles(final double[] xs, final int offset, final Object y) {
		throw new RuntimeException("can't convert double[" + xs.length + "] to boolean");
	}

	@Override
	public final Object handleInts(final int x, final int y, final int z, final int offset, final Object w) {
		throw new RuntimeException("can't convert int[4] to boolean");
	}

	@Override
	@RuntimeMarker
	public final Object handleState(final RenderState state, final int offset, final Object y) {
		final BufferChain buffer = state.owner;
		GL.beginCommand(buffer, GLCommand.GL11_GET_INTEGER, 8).putInt(offset);
		return ((Integer) GL.awaitResult(GL.readReply(buffer))) != 0;
	}
}
