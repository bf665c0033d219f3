/*
 * Appendable that discards every character and returns itself, so chained appends do nothing.
 */
package miteren.launch;

final class NullAppendable implements Appendable {
	@Override
	public final Appendable append(CharSequence csq, int start, int end) {
		return this;
	}

	@Override
	public final Appendable append(char ch) {
		return this;
	}

	@Override
	public final Appendable append(CharSequence csq) {
		return this;
	}
}
