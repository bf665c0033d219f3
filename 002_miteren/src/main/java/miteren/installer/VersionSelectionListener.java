package miteren.installer;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class VersionSelectionListener implements ListSelectionListener {
	private final JList<String> list;

	VersionSelectionListener(JList<String> list) {
		this.list = list;
	}

	@Override
	public final void valueChanged(ListSelectionEvent e) {
		Installer.setChosenVersion(list.getSelectedValue());
	}
}
