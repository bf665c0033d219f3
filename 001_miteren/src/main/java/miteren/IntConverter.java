/*
 * Operand handler yielding Integer values. Indices pass through, flags become 1 or 0, and double
 * arrays and int quads throw. Render-state queries send GL11_GET_INTEGER on the owner's buffer
 * chain and block on the reply.
 */
package miteren;

final class IntConverter extends OperandHandler {
	public IntConverter() {}

	@Override
	public final Object defaultValue() {
		return 0;
	}

	@Override
	public final Object handleIndex(final int x, final Object y) {
		return x;
	}

	@Override
	public final Object handleFlag(final boolean x, final Object y) {
		return x ? 1 : 0;
	}

	@Override
	public final Object handleDoubles(final double[] xs, final int offset, final Object y) {
		throw new RuntimeException("can't convert double[" + xs.length + "] to int");
	}

	@Override
	@RuntimeMarker
	public final Object handleState(final RenderState state, final int offset, final Object y) {
		final BufferChain buffer = state.owner;
		GL.beginCommand(buffer, GLCommand.GL11_GET_INTEGER, 8).putInt(offset);
		// A reply that is not an Integer or null fails here with ClassCastException.
		return (Integer) GL.awaitResult(GL.readReply(buffer));
	}

	@Override
	public final Object handleInts(final int x, final int y, final int z, final int offset, final Object w) {
		throw new RuntimeException("can't convert int[4] to int");
	}
}
