package miteren.installer;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * Picks a directory; the chosen path goes into the text field, which syncs the target directory.
 */
final class BrowseButtonListener implements ActionListener {
	private final Container parent;
	private final JTextField field;
	private final Runnable update;

	BrowseButtonListener(Container parent, JTextField field, Runnable update) {
		this.parent = parent;
		this.field = field;
		this.update = update;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser(field.getText());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
			field.setText(chooser.getSelectedFile().getAbsolutePath());
			update.run();
		}
	}
}
