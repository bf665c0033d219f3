/*
 * Six fixed class-source tags, which callers compare by identity (==), as ForgeOriginRedirect
 * does. The private constructor makes these constants the only instances, and toString returns the
 * short label.
 */
package miteren.launch;

public final class ClassOrigin {
	public static final ClassOrigin miteren = new ClassOrigin("fc");
	public static final ClassOrigin forge = new ClassOrigin("forge");
	public static final ClassOrigin library = new ClassOrigin("library");
	public static final ClassOrigin minecraft = new ClassOrigin("mc");
	public static final ClassOrigin missing = new ClassOrigin("missing");
	public static final ClassOrigin misc = new ClassOrigin("misc");

	private String label;

	private ClassOrigin(String label) {
		this.label = label;
	}

	@Override
	public final String toString() { return label; }
}
