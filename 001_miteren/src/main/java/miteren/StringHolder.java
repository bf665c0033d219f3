/*
 * Immutable holder for one String reference, which may be null.
 */
package miteren;

public final class StringHolder {
	public final String value;

	public StringHolder(final String s) {
		value = s;
	}
}
