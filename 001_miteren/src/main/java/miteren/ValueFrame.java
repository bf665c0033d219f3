/*
 * Frame of Sized values kept in one array whose first fixedSize slots form the fixed part.
 * toString prints the fixed items, a space, then the elements via FcUtils.
 */
package miteren;

public final class ValueFrame {
	public Sized[] elements;
	public int fixedSize;
	public int size;
	public Sized head;

	@Override
	public final String toString() {
		final StringBuilder xs = new StringBuilder();
		for (int y = 0; y < FcUtils.fixedCount(this); ++y) {
			xs.append(FcUtils.fixedAt(this, y));
		}
		xs.append(' ');
		for (int y = 0; y < FcUtils.elementCount(this); ++y) {
			xs.append(FcUtils.elementAt(this, y).toString());
		}
		return xs.toString();
	}

	public ValueFrame(final int x, final int y) {
		elements = new Sized[x + y];
		fixedSize = x;
	}

	public ValueFrame(final ValueFrame original) {
		// Length minus fixedSize recovers the second count: 3 fixed in length 8 gives 5.
		this(original.fixedSize, original.elements.length - original.fixedSize);
		FcUtils.copyInto(this, original);
	}
}
