package miteren;

/**
 * Hooks the patched client code calls, grouped by area.
 */
public class ClientHooks
{
	// ---- start-up: the shader flag buffer and the handles BootstrapState stamps

	static LongBitSet buffer;
	static boolean installed;

	/**
	 * The handle with the given number; the numbers are the stamps themselves.
	 */
	public static long lookupHandle(int id)
	{
		return id;
	}

	public static void registerBuffer(LongBitSet flags)
	{
		buffer = flags;
	}

	/**
	 * Puts the client hooks in place with the shader flag buffer, once.
	 */
	public static void install(LongBitSet flags)
	{
		buffer = flags;
		installed = true;
	}
}
