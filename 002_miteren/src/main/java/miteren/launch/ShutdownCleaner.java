package miteren.launch;

/**
 * Deletes this run's temp directory at exit.
 */
final class ShutdownCleaner implements Runnable {
	@Override
	public final void run() {
		Launcher.deleteTempDirectory(Launcher.tempDir);
	}
}
