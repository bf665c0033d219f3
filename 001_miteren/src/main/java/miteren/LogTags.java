package miteren;

/**
 * The tags the core's log records carry.
 */
public final class LogTags
{
	public static final NamedItem MAIN = new NamedValue("Miteren");
	public static final NamedItem GENERAL = new NamedValue("General");
	public static final NamedItem TEXTURE = new NamedValue("Texture");
	public static final NamedItem RENDER_GLOBAL = new NamedValue("RenderGlobal");
	public static final NamedItem MODEL = new NamedValue("Model");
	public static final NamedItem LWJGL = new NamedValue("LWJGL");
}
