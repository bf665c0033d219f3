package miteren.installer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * Switching between client and server drops the chosen target directory, which then defaults anew.
 */
final class InstallTypeListener implements ActionListener {
	private final ButtonGroup group;
	private final JRadioButton serverButton;

	InstallTypeListener(ButtonGroup group, JRadioButton serverButton) {
		this.group = group;
		this.serverButton = serverButton;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		boolean server = group.isSelected(serverButton.getModel());

		if (server != Installer.isServerMode()) {
			Installer.setServerMode(server);
			Installer.setTargetDir(null);
		}
	}
}
