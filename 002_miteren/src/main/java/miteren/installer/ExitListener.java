package miteren.installer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitListener implements ActionListener {
	@Override
	public final void actionPerformed(ActionEvent e) {
		System.exit(0);
	}
}
