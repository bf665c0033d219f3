package miteren;

/**
 * A handler that answers nothing: every operand gives null.
 */
final class NullOperand extends OperandHandler {
	public NullOperand() {}

	@Override
	public final Object handleInts(int x, int y, int width, int height, Object sink) {
		return null;
	}

	@Override
	public final Object handleDoubles(double[] array, int index, Object sink) {
		return null;
	}

	@Override
	public final Object handleState(RenderState state, int index, Object sink) {
		return null;
	}

	@Override
	public final Object handleIndex(int index, Object sink) {
		return null;
	}

	@Override
	public final Object handleFlag(boolean flag, Object sink) {
		return null;
	}
}
