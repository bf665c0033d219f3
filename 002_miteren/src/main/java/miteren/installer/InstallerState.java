package miteren.installer;

import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * The installer's state, shared by the console flow and the wizard pages.
 */
final class InstallerState {
	static Path targetDir;
	static Path jarPath;
	static int stepIndex;
	static JLabel statusLabel;
	static boolean serverMode;
	static JButton nextButton;
	static JButton backButton;
	static JButton cancelButton;
	static String chosenVersion;
}
