/*
 * NamedItem whose name is fixed at construction and returned unchanged.
 */
package miteren;

public final class NamedValue implements NamedItem {
	private String name;

	@Override
	public final String getName() {
		return name;
	}

	public NamedValue(String name) {
		this.name = name;
	}
}
