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
	public final Object handleIndex(final int x, final Object y) {
		return (float) x;
	}

	@Override
	public final Object handleFlag(final boolean x, final Object y) {
		return (float) (x ? 1 : 0);
	}

	@Override
	public final Object handleDoubles(final double[] xs, final int offset, final Object y) {
		throw new RuntimeException("can't convert double[" + xs.length + "] to float");
	}

	@Override
	public final Object handleInts(final int x, final int y, final int z, final int offset, final Object w) {
		throw new RuntimeException("can't convert int[4] to float");
	}

	@Override
	@RuntimeMarker
	public final Object handleState(final RenderState xs, final int offset, final Object y) {
		// The query for this offset is written into the owner's buffer, which is submitted before
		// its result is read back as a Float.
		final BufferChain buffer = xs.owner;
		GL.beginCommand(buffer, GLCommand.GL11_GET_FLOAT, 8).putInt(offset);
		return (Float) GL.awaitResult(GL.readReply(buffer));
	}
}
