package miteren;

/**
 * Called first thing at pre-init.
 */
final class Bootstrap
{
	/**
	 * Nothing its caller shows needs loading here, so it does nothing.
	 */
	static void ensureLoaded()
	{
	}
}
