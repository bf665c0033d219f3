package miteren.installer;

import javax.swing.JList;

/**
 * Scrolls the version list to its selection once the list is laid out.
 */
final class SelectedVersionScroller implements Runnable {
	private final JList<String> list;

	SelectedVersionScroller(JList<String> list) {
		this.list = list;
	}

	@Override
	public final void run() {
		list.ensureIndexIsVisible(list.getSelectedIndex());
	}
}
