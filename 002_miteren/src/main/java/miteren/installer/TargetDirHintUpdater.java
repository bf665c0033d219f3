package miteren.installer;

import javax.swing.JTextArea;

/**
 * Shows whether the target directory is a valid install directory; Next is enabled only if it is.
 */
final class TargetDirHintUpdater implements Runnable {
	private final JTextArea hint;

	TargetDirHintUpdater(JTextArea hint) {
		this.hint = hint;
	}

	@Override
	public final void run() {
		boolean serverMode = Installer.isServerMode();
		boolean valid = Installer.isValidInstallDir(Installer.getTargetDir(), serverMode);

		if (valid) {
			hint.setText("");
		} else if (serverMode) {
			hint.setText("The selected directory is not a valid server directory, it needs a server jar and a libraries directory.");
		} else {
			hint.setText("The selected directory is not a valid launcher directory, it needs the assets, libraries and versions directories.");
		}

		Installer.getNextButton().setEnabled(valid);
	}
}
