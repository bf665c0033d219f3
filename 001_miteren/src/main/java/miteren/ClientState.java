package miteren;

/**
 * Client-side state of the event handlers.
 */
final class ClientState
{
	/**
	 * Set once the player has been shown the join warning, so it shows once per session.
	 */
	static boolean warningShown;
}
