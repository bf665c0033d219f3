/*
 * Runs the version check into its UpdateCheckState, then reports that state.
 */
package miteren;

final class SetupTask implements Runnable {
	private UpdateCheckState state;

	public SetupTask(final UpdateCheckState state) {
		this.state = state;
	}

	@Override
	public final void run() {
		FcCore.runVersionCheck(state);
		FcCore.reportVersionCheck(state);
	}
}
