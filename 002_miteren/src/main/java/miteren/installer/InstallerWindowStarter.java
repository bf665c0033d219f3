package miteren.installer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Builds the wizard window: a status label on top, the page in the middle and Back, Next and
 * Cancel below. Back and Next move one step and show that page; Cancel exits.
 */
final class InstallerWindowStarter implements Runnable, ActionListener {
	private Container pane;

	@Override
	public final void run() {
		JFrame frame = new JFrame("Miteren Installer");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		JLabel status = Installer.setStatusLabel(new JLabel());
		status.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		frame.add(status, BorderLayout.NORTH);

		pane = new JPanel();
		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
		((JPanel) pane).setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		frame.add(pane, BorderLayout.CENTER);

		Box buttons = Box.createHorizontalBox();
		buttons.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		buttons.add(Box.createHorizontalGlue());
		buttons.add(Installer.setBackButton(new JButton("Back")));
		buttons.add(Installer.setNextButton(new JButton("Next")));
		buttons.add(Box.createHorizontalStrut(10));
		buttons.add(Installer.setCancelButton(new JButton("Cancel")));
		frame.add(buttons, BorderLayout.SOUTH);

		Installer.getBackButton().addActionListener(this);
		Installer.getNextButton().addActionListener(this);
		Installer.getCancelButton().addActionListener(new ExitListener());

		Installer.setJarPath(Installer.getRunningJarPath());
		Installer.showPage(pane, Installer.getStepIndex());

		frame.setSize(600, 400);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (e.getSource() == Installer.getBackButton()) {
			Installer.showPage(pane, Installer.decrementStepIndex());
		} else if (Installer.getStepIndex() < 5) {
			Installer.showPage(pane, Installer.incrementStepIndex());
		}

		pane.revalidate();
	}
}
