package miteren.installer;

import java.nio.file.InvalidPathException;
import java.nio.file.Paths;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Keeps the target directory in step with the text field, then runs the update.
 */
final class DocumentSyncListener implements DocumentListener {
	private final JTextField field;
	private final Runnable update;

	DocumentSyncListener(JTextField field, Runnable update) {
		this.field = field;
		this.update = update;
	}

	private void sync() {
		try {
			Installer.setTargetDir(Paths.get(field.getText()).toAbsolutePath().normalize());
		} catch (InvalidPathException e) {
			Installer.setTargetDir(null);
		}

		update.run();
	}

	@Override
	public final void insertUpdate(DocumentEvent e) {
		sync();
	}

	@Override
	public final void removeUpdate(DocumentEvent e) {
		sync();
	}

	@Override
	public final void changedUpdate(DocumentEvent e) {
		sync();
	}
}
