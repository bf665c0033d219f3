package miteren;

/**
 * Client-side state of the notices.
 */

final class ClientState
{
	/** Set once the test-build warning has been shown in this client run. */
	static boolean warningShown;
}
