package miteren;

/**
 * Small shared helpers of the core.
 */
final class Helpers
{
	// logging

	/**
	 * True if a is less severe than b.
	 */
	static boolean isBelow(LogLevel a, LogLevel b)
	{
		return a.ordinal() > b.ordinal();
	}
}
