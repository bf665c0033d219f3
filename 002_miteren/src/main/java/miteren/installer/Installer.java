/*
 * Installs the running jar either as a client version entry in a launcher directory or as a server
 * jar with a start script, through a Swing wizard or a command line flow. Shared state lives in
 * static fields of InstallerState, imported statically: install mode, target directory, jar path,
 * chosen version, step index, status label and wizard buttons. The wizard calls showPage with
 * steps 0 to 5, and step 5 performs the install. runCli resolves the jar, picks the mode, then
 * calls promptTargetDir and promptVersion before writing files. The label, buttons and jar path
 * must be set before any page is shown.
 */
package miteren.installer;

import static miteren.installer.InstallerState.backButton;
import static miteren.installer.InstallerState.cancelButton;
import static miteren.installer.InstallerState.chosenVersion;
import static miteren.installer.InstallerState.jarPath;
import static miteren.installer.InstallerState.nextButton;
import static miteren.installer.InstallerState.serverMode;
import static miteren.installer.InstallerState.statusLabel;
import static miteren.installer.InstallerState.stepIndex;
import static miteren.installer.InstallerState.targetDir;

import miteren.launch.LauncherUtils;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.InputMismatchException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * All members are static and work on the shared InstallerState fields, so the GUI and CLI paths
 * both see the same mode and directory values.
 */
public final class Installer {
	/**
	 * Delegates to findDefaultTargetDir, so the result depends on the current serverMode value at
	 * call time.
	 */
	public static Path getDefaultTargetDir() {
		return findDefaultTargetDir();
	}

	public static int getStepIndex() {
		return stepIndex;
	}

	/**
	 * Every page in showPage writes its title to this label, so it must be set before the first
	 * page is shown; like the other setters here it returns the value it assigned.
	 */
	public static JLabel setStatusLabel(JLabel label) {
		return statusLabel = label;
	}

	/**
	 * Creates versions/miteren-1.12.2 under the target, places the running jar there as
	 * miteren-1.12.2.jar and writes the matching .json descriptor whose main class is the Miteren
	 * launcher and whose arguments carry the chosen version.
	 */
	private static void installClientVersion(Path targetDir, Path jarPath, String version) throws IOException {
		final String versionName;
		Path versionDir, versionJarPath;

		Files.createDirectories(versionDir = targetDir.resolve("versions").resolve(versionName = "miteren-1.12.2"));

		versionJarPath = versionDir.resolve(versionName.concat(".jar"));

		// Skips the copy when the installer is run from the version directory itself, so the jar
		// is not copied onto itself.
		if (!jarPath.equals(versionJarPath)) {
			Files.copy(jarPath, versionJarPath, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
		}

		// Placeholders are filled in by plain string replacement; the time uses the XXX pattern,
		// giving an offset such as "+02:00", or "Z" for UTC.
		String content = ("{\n"
				+ "\t\"id\": \"%id%\",\n"
				+ "\t\"time\": \"%date%\",\n"
				+ "\t\"releaseTime\": \"2018-01-01T00:00:00+00:00\",\n"
				+ "\t\"type\": \"release\",\n"
				+ "\t\"minecraftArguments\": \"--username ${auth_player_name} --gameDir ${game_directory} --assetsDir ${assets_root} --assetIndex ${assets_index_name} --uuid ${auth_uuid} --accessToken ${auth_access_token} --userType ${user_type} --versionType ${version_type} --fcl-mcl-version %version%\",\n"
				+ "\t\"libraries\": [],\n"
				+ "\t\"mainClass\": \"miteren.launch.Main\",\n"
				+ "\t\"assets\": \"%assetsIndex%\",\n"
				+ "\t\"downloads\": {}\n"
				+ "}\n")
						.replace("%id%", versionName)
						.replace("%date%", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ENGLISH).format(new Date()))
						.replace("%assetsIndex%", "1.12")
						.replace("%version%", version);

		Files.write(versionDir.resolve(versionName+".json"), content.getBytes(StandardCharsets.UTF_8));
	}

	public static boolean setServerMode(boolean value) {
		return serverMode = value;
	}

	/**
	 * Accepts only "y" or "n", ignoring case; any other token makes askChoice ask again.
	 */
	private static boolean askYesNo(Scanner scanner, String question) {
		return askChoice(scanner, question, new String[] { "y" }, new String[] { "n" });
	}

	public static Path getTargetDir() {
		return targetDir;
	}

	public static Path setTargetDir(Path targetDir) {
		return InstallerState.targetDir = targetDir;
	}

	/**
	 * The "target" option overrides the positional argument. A null choice means detect and then
	 * ask the user to confirm or type a directory; "detect" or an explicit path is used without
	 * prompting and exits with status 1 if invalid. For example, "installClient detect latest"
	 * detects the launcher directory and exits if it lacks assets, libraries or versions.
	 */
	private static  Path promptTargetDir(Scanner scanner, String targetChoice, Map<String, String> options, boolean serverMode) {
		String targetDirStr;

		if ((targetDirStr = options.get("target")) == null) targetDirStr = targetChoice;

		Path targetDir;

		if (targetDirStr != null && !targetDirStr.equalsIgnoreCase("detect")) {
			targetDir = Paths.get(targetDirStr);
		} else {
			targetDir = serverMode ? Paths.get(".") : findLauncherDir();
		}

		// toRealPath fails for a missing directory, giving null, which isValidInstallDir rejects.
		targetDir = resolveRealPath(targetDir);

		if (targetDirStr == null) {
			if (isValidInstallDir(targetDir, serverMode)) {
				System.out.println("The "+(serverMode ? "server" : "launcher")+" directory was automatically detected as "+targetDir);
			} else {
				// Clearing the invalid detection skips the confirmation question and goes straight
				// to manual entry.
				targetDir = null;
			}

			// The short circuit means the confirmation question is only asked when a valid
			// directory was detected.
			if (targetDir == null || !askYesNo(scanner, "Is this directory correct?")) {
				boolean invalidDir;

				do {
					System.out.print("Enter "+(serverMode ? "server" : "launcher")+" directory: ");
					// The whole line is the path, so it may hold spaces; blank lines are skipped.
					targetDir = resolveRealPath(Paths.get(scanner.skip("\\s*").nextLine().trim()));

					// Loops until the typed path exists and passes the same checks as detection.
					if (invalidDir = !isValidInstallDir(targetDir, serverMode)) {
						System.err.println("The selected directory is invalid or doesn't contain a valid Minecraft install.");
					}
				} while (invalidDir);
			}
		} else if (!isValidInstallDir(targetDir, serverMode)) {
			// Both messages lead to exit status 1; only the wording depends on whether detection
			// or an explicit path failed.
			if (targetDirStr.equalsIgnoreCase("detect")) {
				System.err.println("The target directory couldn't be detected automatically.");
			} else {
				System.err.println("The selected target directory is invalid or doesn't contain a valid Minecraft install.");
			}

			System.exit(1);
		}

		return targetDir;
	}

	public static Path setJarPath(Path jarPath) {
		return InstallerState.jarPath = jarPath;
	}

	public static JButton getNextButton() {
		return nextButton;
	}

	public static boolean isServerMode() {
		return serverMode;
	}

	public static JButton setBackButton(JButton backButton) {
		return InstallerState.backButton = backButton;
	}

	public static String setChosenVersion(String chosenVersion) {
		return InstallerState.chosenVersion = chosenVersion;
	}

	public static JButton setNextButton(JButton nextButton) {
		return InstallerState.nextButton = nextButton;
	}

	public static JButton getBackButton() {
		return backButton;
	}

	/**
	 * Returns the absolute path with symbolic links resolved, or null on any IOException,
	 * including a path that does not exist.
	 */
	private static Path resolveRealPath(Path path) {
		try {
			return path.toRealPath();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * A server directory must directly hold a regular file whose name ends in lowercase ".jar"
	 * plus a libraries subdirectory; a client directory needs assets, libraries and versions
	 * subdirectories. Null, non-directories and listing failures count as invalid.
	 */
	public static boolean isValidInstallDir(Path dir, boolean serverMode) {
		if (dir == null) return false;
		if (!Files.isDirectory(dir)) return false;

		if (serverMode) {
			boolean hasServerJar = false;

			try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir)) {
				for (Path file : stream) {
					if (!Files.isRegularFile(file)) continue;

					String name = file.getFileName().toString();

					// One jar of any name is enough, so the scan stops at the first match.
					if (name.endsWith(".jar")) {
						hasServerJar = true;
						break;
					}
				}
			} catch (IOException e) {
				return false;
			}

			if (!hasServerJar) return false;
			if (!Files.isDirectory(dir.resolve("libraries"))) return false;
		} else {
			if (!Files.isDirectory(dir.resolve("assets"))) return false;
			if (!Files.isDirectory(dir.resolve("libraries"))) return false;
			if (!Files.isDirectory(dir.resolve("versions"))) return false;
		}

		return true;
	}

	/**
	 * Both step counters use prefix operators, so they return the updated index.
	 */
	public static int decrementStepIndex() {
		return --stepIndex;
	}

	/**
	 * Reads jarPath for the help hint, so jarPath must be set before the overview page is shown.
	 */
	private static void buildOverviewPage(Container pane) {
		statusLabel.setText("Overview");

		pane.removeAll();

		JTextArea intro = new JTextArea("This installer will install Miteren for use through the vanilla launcher (client) or a new start script (dedicated server).\n\n"+
				"The client install creates a new version entry miteren-1.12.2 in the vanilla launcher, next to vanilla's 1.12.2 or forge's 1.12.2-forge1.12.2-xx.xx.x.xxxx entries. It will not update your game profiles, you will have to point them to the miteren version yourself.\n"
				+"The Miteren version entry references the Minecraft or Forge version selected during this install internally, updating to a newer Forge require running this installer again to select the new Forge.\n\n"
				+"The dedicated server install copies the Miteren Jar to the target folder and creates a suitable start script (start-fc.sh/.bat).\n\n"
				+"Headless (CLI) install is also supported, for more information run java -jar "+jarPath.getFileName().toString()+" help");

		intro.setEditable(false);
		intro.setLineWrap(true);
		intro.setWrapStyleWord(true);

		pane.add(intro);
	}

	/**
	 * Each call clears the pane and rebuilds it for the given step; the argument, not the stored
	 * stepIndex, picks the page. Cancel and next are enabled for steps 0 to 4 and back for steps 1
	 * to 4; any other step throws IllegalStateException.
	 */
	public static void showPage(Container pane, int stepIndex/* steps: 0: overview, 1: install type select, 2: target dir select, 3: version select, 4: confirmation, 5: final */) {
		cancelButton.setEnabled(stepIndex < 5);
		backButton.setEnabled(stepIndex > 0 && stepIndex != 5);
		nextButton.setEnabled(stepIndex < 5);

		switch (stepIndex) {
		case 0: // overview
			buildOverviewPage(pane);
			break;
		case 1: { // install type select page
			statusLabel.setText("Install type selection");

			pane.removeAll();

			JLabel introLabel = new JLabel("Select the installation type");

			introLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
			pane.add(introLabel);

			// Each radio button starts selected from the current mode, so returning to this page
			// shows the earlier choice.
			JRadioButton clientButton = new JRadioButton("Client - single player / multi player client", !serverMode);

			clientButton.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
			clientButton.setOpaque(false);
			clientButton.setMnemonic(KeyEvent.VK_C);

			JRadioButton serverButton = new JRadioButton("Server - dedicated server", serverMode);

			serverButton.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
			serverButton.setOpaque(false);
			serverButton.setMnemonic(KeyEvent.VK_S);

			ButtonGroup group = new ButtonGroup();

			group.add(clientButton);
			group.add(serverButton);

			// One listener instance serves both buttons and is given the group and the server
			// button.
			ActionListener listener = new InstallTypeListener(group, serverButton);

			clientButton.addActionListener(listener);
			serverButton.addActionListener(listener);

			pane.add(clientButton);
			pane.add(serverButton);

			break;
		}
		case 2: { // target page
			statusLabel.setText("Target directory selection");

			pane.removeAll();

			// A null target means no directory yet for this mode; the default is filled in and any
			// earlier version choice is cleared because it belonged to another directory.
			if (targetDir == null) {
				targetDir = findDefaultTargetDir();
				chosenVersion = null; // reset selected version when resetting directory
			}

			JLabel introLabel = new JLabel("Select the target directory ("+(serverMode ? "server root directory" : "launcher directory")+")");

			introLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
			introLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			pane.add(introLabel);

			JTextField targetDirField = new JTextField(targetDir.toString());

			targetDirField.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2), targetDirField.getBorder()));
			// Caps the height at the preferred height so the box layout does not stretch the field
			// vertically.
			targetDirField.setMaximumSize(new Dimension(targetDirField.getMaximumSize().width, targetDirField.getPreferredSize().height));
			targetDirField.setAlignmentX(JTextField.LEFT_ALIGNMENT);
			pane.add(targetDirField);
			pane.add(Box.createRigidArea(new Dimension(0, 5)));

			JButton browseButton = new JButton("Browse...");

			browseButton.setAlignmentX(JButton.LEFT_ALIGNMENT);
			pane.add(browseButton);
			pane.add(Box.createRigidArea(new Dimension(0, 15)));

			JTextArea warn = new JTextArea();

			warn.setAlignmentX(JTextArea.LEFT_ALIGNMENT);
			warn.setEditable(false);
			warn.setLineWrap(true);
			warn.setWrapStyleWord(true);

			pane.add(warn);

			// The same hint updater is shared by typing and browsing and run once now, so the hint
			// matches the initial text.
			Runnable targetDirUpdate = new TargetDirHintUpdater(warn);

			targetDirField.getDocument().addDocumentListener(new DocumentSyncListener(targetDirField, targetDirUpdate));
			browseButton.addActionListener(new BrowseButtonListener(pane, targetDirField, targetDirUpdate));
			targetDirUpdate.run();

			break;
		}
		case 3: { // version select page
			statusLabel.setText("Version selection");

			pane.removeAll();

			List<String> versions = new ArrayList<>();

			// The list is rebuilt each time the page is shown, so versions installed meanwhile
			// appear.
			collectVersions(targetDir, serverMode, versions);

			if (chosenVersion != null && !versions.contains(chosenVersion)) chosenVersion = null; // invalidate on version list changes

			JTextArea introLabel = new JTextArea("This page is for selecting the Minecraft or Forge version chain-loaded by Miteren.");

			introLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			introLabel.setMaximumSize(new Dimension(introLabel.getMaximumSize().width, introLabel.getPreferredSize().height));
			introLabel.setEditable(false);
			introLabel.setLineWrap(true);
			introLabel.setWrapStyleWord(true);
			pane.add(introLabel);
			pane.add(Box.createRigidArea(new Dimension(0, 15)));

			if (versions.isEmpty()) {
				JTextArea versLabel = new JTextArea("The target directory contains no suitable versions, please go back and select a different directory with valid Minecraft or Forge 1.12.2 versions or install them before trying again.");

				versLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
				versLabel.setEditable(false);
				versLabel.setLineWrap(true);
				versLabel.setWrapStyleWord(true);
				pane.add(versLabel);
				// With no versions, next is disabled again after the enabling at the top of this
				// method, blocking the confirmation step.
				nextButton.setEnabled(false);
			} else if (versions.size() == 1) {
				chosenVersion = versions.get(0);

				JTextArea versLabel = new JTextArea("The only available suitable version has been selected automatically: "+chosenVersion);

				versLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
				versLabel.setEditable(false);
				versLabel.setLineWrap(true);
				versLabel.setWrapStyleWord(true);
				pane.add(versLabel);
			} else {
				// Keeps an earlier valid choice; otherwise takes the last entry, which
				// collectVersions' sort makes the preferred one.
				if (chosenVersion == null) chosenVersion = versions.get(versions.size() - 1); // generally latest is at the end of the version list, so choose that

				JLabel versLabel = new JLabel("Select the desired version, usually the latest at the bottom");

				versLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
				versLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
				pane.add(versLabel);

				JList<String> list = new JList<>(versions.toArray(new String[0]));

				list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				list.setVisibleRowCount(-1);

				JScrollPane sp = new JScrollPane(list);

				sp.setAlignmentX(JScrollPane.LEFT_ALIGNMENT);
				pane.add(sp);
				// The selection is set before the listener is added, so this programmatic change
				// does not notify it.
				list.setSelectedValue(chosenVersion, true);
				// Scrolling is deferred until after layout, when the list has a size to scroll
				// within.
				SwingUtilities.invokeLater(new SelectedVersionScroller(list));
				list.getSelectionModel().addListSelectionListener(new VersionSelectionListener(list));
			}

			break;
		}
		case 4: { // confirmation page
			statusLabel.setText("Confirmation");

			pane.removeAll();

			JLabel introLabel = new JLabel("Miteren will be installed with the following settings:");

			introLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 6, 0));
			introLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			pane.add(introLabel);

			JLabel serverLabel = new JLabel("Install type: "+(serverMode ? "Server" : "Client"));

			serverLabel.setBorder(BorderFactory.createEmptyBorder(6, 10, 3, 0));
			serverLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			pane.add(serverLabel);

			JLabel dirLabel = new JLabel("Target directory: "+targetDir);

			dirLabel.setBorder(BorderFactory.createEmptyBorder(3, 10, 3, 0));
			dirLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			pane.add(dirLabel);

			JLabel versionLabel = new JLabel("Chain-load version: "+chosenVersion);

			versionLabel.setBorder(BorderFactory.createEmptyBorder(3, 10, 6, 0));
			versionLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			pane.add(versionLabel);

			JLabel clickNextLabel = new JLabel("Click next to start the installation.");

			clickNextLabel.setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));
			clickNextLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			pane.add(clickNextLabel);

			break;
		}
		case 5: { // final page
			String startScript;

			try {
				if (serverMode) {
					// Showing the final page is what performs the install, using the values
					// gathered on earlier pages.
					startScript = writeStartScript(targetDir, jarPath, chosenVersion);
				} else {
					installClientVersion(targetDir, jarPath, chosenVersion);
					startScript = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(pane, "Installation failed:\n"+e.getClass().getSimpleName()+": "+e.getMessage(), "I/O Error", JOptionPane.ERROR_MESSAGE);
				// Failure shows the error and exits with status 1, so the final page is never
				// built.
				System.exit(1);
				break;
			}

			statusLabel.setText("Finished");
			pane.removeAll();

			// startScript is null for client installs and for server installs on an unknown
			// platform, so the script hint is left out in both cases.
			JTextArea text = new JTextArea("This installation was completed successfully.\n\nRemember to "+(serverMode ? "" : "change your profile in the Minecraft launcher to use the version miteren-1.12.2 and to ")+"run the installer again for newer/other Forge versions."
					+(startScript != null ? "\n\nUse the start script "+startScript+" to start the server with Miteren or wrap the script in your existing start script." : ""));

			text.setEditable(false);
			text.setLineWrap(true);
			text.setWrapStyleWord(true);
			pane.add(text);

			// The next button is reused as an exit button on the last page and enabled again after
			// the disabling at the top.
			nextButton.setText("Exit");
			nextButton.addActionListener(new ExitListener());
			nextButton.setEnabled(true);

			break;
		}
		default:
			throw new IllegalStateException();
		}

		// Invalidating and repainting makes the container lay out and draw the newly added
		// children.
		pane.invalidate();
		pane.repaint();
	}

	/**
	 * Builds only the overview content; unlike showPage it leaves the button states unchanged.
	 */
	public static void showOverviewPage(Container container) {
		buildOverviewPage(container);
	}

	public static String getChosenVersion() {
		return chosenVersion;
	}

	/**
	 * Runs of non-digits become spaces, so versions compare as integer sequences. For
	 * "1.12.2-forge1.12.2-14.23.5.2847" against "…2860", every component matches until 2847 minus
	 * 2860 gives a negative result. On an equal common prefix the longer sequence is greater, so
	 * "1.2" sorts before "1.2.1". A string with no digits yields one empty component and parseInt
	 * throws NumberFormatException.
	 */
	public static int compareVersions(String aStr, String bStr) {
		String[] aSplit = aStr.replaceAll("[^\\d]+", " ").trim().split(" ");
		String[] bSplit = bStr.replaceAll("[^\\d]+", " ").trim().split(" ");

		for (int i = 0, max = Math.min(aSplit.length, bSplit.length); i < max; i++) {
			int aComp = Integer.parseInt(aSplit[i]);
			int bComp = Integer.parseInt(bSplit[i]);

			int ret = aComp - bComp;

			if (ret != 0) return ret;
		}

		return Integer.compare(aSplit.length, bSplit.length);
	}

	public static void runCli(List<String> args, Map<String, String> opts) {
		// Only the first positional argument is the command, lowercased so "installClient" and
		// "installclient" match.
		String command = !args.isEmpty() ? args.get(0).toLowerCase(Locale.ENGLISH) : null;

		// Help is handled before the jar lookup, so it works even when the jar path cannot be
		// found.
		if (opts.containsKey("h") || opts.containsKey("help") || "help".equals(command)) {
			System.out.println("Usage:");
			System.out.println("GUI install: java -jar miteren.jar");
			System.out.println("Interactive CLI install: java -jar miteren.jar install");
			System.out.println("Non-interactive CLI client install: java -jar miteren.jar installClient detect|<target-dir> latest|<mc/forge-version>");
			System.out.println("Non-interactive CLI server install: java -jar miteren.jar installServer detect|<target-dir> latest|<mc server/forge universal jar>");

			return;
		}

		System.out.println("== Miteren Installer ==");

		Path jarPath;

		// The install copies this jar, so without its path nothing can be done and the process
		// exits with status 1.
		if ((jarPath = getRunningJarPath()) == null) {
			System.err.println("Unable to determine Miteren jar path.");
			System.exit(1);
		}

		// Closing the scanner at the end also closes System.in.
		try (Scanner scanner = new Scanner(System.in)) {
			// Client wins if requested by option or command; otherwise server is chosen by option,
			// command, a headless environment or the user's answer. For example, "installServer
			// detect latest" asks nothing: the mode comes from the command, the directory is
			// detected and the last version is used.
			boolean server = !opts.containsKey("installclient") && !"installclient".equals(command)
					&& (opts.containsKey("installserver") || "installserver".equals(command) || GraphicsEnvironment.isHeadless() || !askChoice(scanner, "Which install type, (c)lient or (s)erver?", new String[] { "c", "client" }, new String[] { "s", "server" }));

			System.out.println((server ? "Server" : "Client") + " install selected.");

			// select target dir
			Path targetDir = promptTargetDir(scanner, args.size() >= 2 ? args.get(1) : null, opts, server);

			System.out.println("Install target: " + targetDir);

			// select MC/Forge version
			String version = promptVersion(scanner, args.size() >= 3 ? args.get(2) : null, opts, server, targetDir);

			System.out.println("MC/Forge version: " + version);

			// install
			System.out.println("Installing...");

			if (server) {
				String startScript = writeStartScript(targetDir, jarPath, version);

				if (startScript != null) {
					System.out.println("Use the start script "+startScript+" to start the server with Miteren or wrap the script in your existing start script.");
				}
			} else {
				installClientVersion(targetDir, jarPath, version);
			}
		} catch (IOException e) {
			// Rethrows the IOException unchanged so runCli need not declare it.
			throw sneakyThrow(e);
		}

		System.out.println("Install finished.");
		System.out.println("Rerun this installer to target a different MC or Forge version.");
	}

	/**
	 * Appends matching names to the caller's list, which callers pass empty. Server mode takes
	 * regular .jar files in the target directory whose names start with "forge-1.12.2-"; client
	 * mode takes subdirectories of versions that hold a same-named .json and start with
	 * "1.12.2-forge1.12.2-".
	 */
	private static void collectVersions(Path targetDir, boolean serverMode, List<String> versions/* raw version names sorted by preference, highest last */) {
		Set<String> classicVersions = new HashSet<>();

		try {
			if (serverMode) {
				try (DirectoryStream<Path> stream = Files.newDirectoryStream(targetDir)) {
					for (Path p : stream) {
						if (!Files.isRegularFile(p)) continue;

						String fn = p.getFileName().toString();

						if (!fn.toLowerCase(Locale.ENGLISH).endsWith(".jar")) continue;
						if (fn.startsWith("minecraft_server.1.12.2")) continue; // skip vanilla server jar, forge is required
						if (!fn.startsWith("forge-1.12.2-")) continue; // skip non-supported versions

						versions.add(fn);
					}
				}
			} else {
				try (DirectoryStream<Path> stream = Files.newDirectoryStream(targetDir.resolve("versions"))) {
					for (Path p : stream) {
						if (!Files.isDirectory(p)) continue;

						String fn = p.getFileName().toString();

						if (!Files.isRegularFile(p.resolve(fn + ".json"))) continue;
						if (fn.equals("1.12.2")) continue; // skip vanilla, forge is required
						if (!fn.startsWith("1.12.2-forge1.12.2-")) continue; // skip non-supported versions

						versions.add(fn);
					}
				}
			}
		} catch (IOException e) {
			// A listing failure is only printed; the list keeps whatever was added and may be
			// empty, which callers treat as no versions.
			e.printStackTrace();
		}

		// Callers take the last entry as the default, so this sort decides which version is
		// preferred.
		Collections.sort(versions, new VersionComparator(classicVersions));
	}

	public static Path getJarPath() {
		return jarPath;
	}

	/**
	 * The first entries of each array are shown as the hint. Input is read one
	 * whitespace-separated token at a time and matched ignoring case; the loop repeats until a
	 * match, and closed input makes Scanner.next throw NoSuchElementException.
	 */
	private static boolean askChoice(Scanner scanner, String question, String[] yes, String[] no) {
		for (;;) {
			System.out.printf("%s [%s/%s] ", question, yes[0], no[0]);

			String in = scanner.next();

			for (String s : yes) if (in.equalsIgnoreCase(s)) return true;
			for (String s : no) if (in.equalsIgnoreCase(s)) return false;
		}
	}

	public static int incrementStepIndex() {
		return ++stepIndex;
	}

	/**
	 * Falls back from the mode's usual directory to the home directory and then to the first
	 * filesystem root, so it yields a directory without checking that it is a valid install.
	 */
	private static Path findDefaultTargetDir() {
		Path defDir = resolveRealPath(serverMode ? Paths.get(".") : findLauncherDir());

		if (defDir == null) defDir = resolveRealPath(Paths.get(System.getProperty("user.home", ".")));
		if (defDir == null) defDir = FileSystems.getDefault().getRootDirectories().iterator().next();

		return defDir;
	}

	/**
	 * The "version" option overrides the positional argument. With no choice the user picks from
	 * the list when it holds more than one entry; "latest" or a single entry takes the last
	 * without asking. An explicit name must exist as a server jar in the target or as
	 * versions/<name>/<name>.json, or the process exits with status 1.
	 */
	private static String promptVersion(Scanner scanner, String versionArg, Map<String, String> options, boolean serverMode, Path targetDir) {
		String choice;

		if ((choice = options.get("version")) == null) choice = versionArg;

		String version;

		if (choice == null || choice.equals("latest")) {
			List<String> versions = new ArrayList<>();

			collectVersions(targetDir, serverMode, versions);

			// Exiting here leaves no list that could be indexed when empty.
			if (versions.isEmpty()) {
				System.err.println("The "+(serverMode ? "server" : "launcher")+" has no suitable Minecraft or Forge versions installed, install one before running this installer.");
				System.exit(1);
			}

			if (choice == null && versions.size() > 1) {
				System.out.printf("There are %d suitable versions installed:%n", versions.size());

				for (int i = 0; i < versions.size(); i++) {
					System.out.printf(" [%d] %s%n", i + 1, versions.get(i));
				}

				// select version
				int offset;

				do {
					System.out.printf("Enter the index of the desired version: [1-%d] ", versions.size());

					try {
						// With three versions, entering 2 gives offset 2 and picks
						// versions.get(1); entering 0 or 4 asks again.
						offset = scanner.nextInt();
					} catch (InputMismatchException e) {
						// Consumes the bad token so the next nextInt does not see it again, and -1
						// forces another round.
						scanner.next();
						offset = -1;
					}
				} while (offset <= 0 || offset > versions.size());

				version = versions.get(offset - 1);
			} else {
				version = versions.get(versions.size() - 1);
			}
		} else {
			version = choice;

			if ((serverMode && !Files.isRegularFile(targetDir.resolve(version))) || (!serverMode && !Files.isRegularFile(targetDir.resolve("versions").resolve(version).resolve(version + ".json")))) {
				System.err.println("The selected version is invalid.");
				System.exit(1);
			}
		}

		return version;
	}

	public static JLabel getStatusLabel() {
		return statusLabel;
	}

	public static JButton getCancelButton() {
		return cancelButton;
	}

	/**
	 * Returns the platform's usual launcher directory under the home directory without checking
	 * that it exists; a missing home falls back to the working directory, and on Windows APPDATA
	 * is used when it names a directory.
	 */
	private static Path findLauncherDir() {
		Path home = Paths.get(System.getProperty("user.home", "."));

		if (!Files.isDirectory(home)) home = Paths.get(".");

		switch (LauncherUtils.getCurrentPlatform()) {
		case Windows:
			String env = System.getenv("APPDATA");
			Path appData;

			if (env != null && Files.isDirectory(appData = Paths.get(env))) home = appData;

			return home.resolve(".minecraft");
		case MacOs:
			return home.resolve("Library/Application Support/minecraft");
		case Linux:
			return home.resolve(".minecraft");
		case Unknown:
			return home.resolve("minecraft");
		default:
			throw new IllegalStateException();
		}
	}

	public static JButton setCancelButton(JButton cancelButton) {
		return InstallerState.cancelButton = cancelButton;
	}

	public static void launchGui() {
		// Runs the window setup on the Swing event dispatch thread, where Swing components are
		// meant to be created.
		SwingUtilities.invokeLater(new InstallerWindowStarter());
	}

	private static String sanitizeJarName(String jarName) {
		// Keeps only ASCII word characters, dots and hyphens. For example, "Miteren 1.2 (1).JAR"
		// becomes "miteren1.21.jar".
		jarName = jarName.replaceAll("[^\\w\\.\\-]+", "").toLowerCase(Locale.ENGLISH);
		// A result of four characters or fewer, such as "!!!.jar" reduced to ".jar", falls back to
		// "miteren.jar".
		if (jarName.length() <= 4) jarName = "miteren.jar";

		return jarName;
	}

	/**
	 * Copies the running jar into the target under a cleaned name, then writes a script that
	 * starts it with the chosen server jar. Returns the script file name, or null on an unknown
	 * platform, where the jar is still copied but no script is written.
	 */
	private static String writeStartScript(Path targetDir, Path jarPath, String version) throws IOException {
		String jarName = sanitizeJarName(jarPath.getFileName().toString());
		Path targetJarPath = targetDir.resolve(jarName);

		if (!jarPath.equals(targetJarPath)) {
			Files.copy(jarPath, targetJarPath, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
		}

		String startScript, scriptFilename;
		boolean posix;

		switch (LauncherUtils.getCurrentPlatform()) {
		case Linux:
		case MacOs:
			// escape single quotes as '\'' so the quoted argument can only be terminated by an actual single quote
			version = version.replace("'", "'\\''");

			// The script changes to its own directory so the relative jar names resolve, then
			// returns to the caller's directory.
			startScript = "#!/bin/sh\n"
					+ "\n"
					+ "workingDir=\"$(pwd)\"\n"
					+ "cd -P -- \"$(dirname -- \"$0\")\"\n"
					+ "java -Xmx6G -jar '%jar%' --fcl-server-jar '%mcJar%' nogui\n"
					+ "cd -- \"$workingDir\"\n";
			scriptFilename = "start-fc.sh";
			posix = true;
			break;
		case Windows:
			// Windows lines end in CRLF; pushd to the script's own folder, taken from its %~dp0
			// path, plays the same role as the cd in the shell script.
			startScript = "@echo off\r\n"
					+ "pushd \"%~dp0\"\r\n"
					+ "java -Xmx6G -jar \"%jar%\" --fcl-server-jar \"%mcJar%\" nogui\r\n"
					+ "popd\r\n";
			scriptFilename = "start-fc.bat";
			posix = false;
			break;
		case Unknown:
			startScript = null;
			scriptFilename = null;
			posix = false;
			break;
		default:
			throw new IllegalStateException();
		}

		if (startScript != null) {
			// jarName can hold only word characters, dots and hyphens, so it is inserted as it is.
			startScript = startScript.replace("%jar%", jarName).replace("%mcJar%", version);

			Path scriptPath = targetDir.resolve(scriptFilename);

			Files.write(scriptPath, startScript.getBytes(StandardCharsets.UTF_8));

			// Adds owner execute, and group or others execute only where the matching read bit is
			// already set, so the script is not made runnable by anyone who cannot read it.
			if (posix) {
				Set<PosixFilePermission> perms = Files.getPosixFilePermissions(scriptPath);
				Set<PosixFilePermission> newPerms = EnumSet.copyOf(perms);

				newPerms.add(PosixFilePermission.OWNER_EXECUTE);

				if (perms.contains(PosixFilePermission.GROUP_READ)) {
					newPerms.add(PosixFilePermission.GROUP_EXECUTE);
				}

				if (perms.contains(PosixFilePermission.OTHERS_READ)) {
					newPerms.add(PosixFilePermission.OTHERS_EXECUTE);
				}

				// Permissions are written only when something changed.
				if (!newPerms.equals(perms)) {
					Files.setPosixFilePermissions(scriptPath, newPerms);
				}
			}
		}

		return scriptFilename;
	}

	/**
	 * Locates the jar holding MiterenMarker and returns its real path; returns null when that
	 * location is not a .jar file, as when running from a class directory, or when the URI or path
	 * cannot be resolved.
	 */
	public static Path getRunningJarPath() {
		Path path;

		try {
			path = Paths.get(MiterenMarker.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		}

		if (!path.getFileName().toString().toLowerCase(Locale.ENGLISH).endsWith(".jar")) return null;

		try {
			path = path.toRealPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return path;
	}

	// rethrows a checked exception unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original exception propagates; the
		// RuntimeException return type lets callers write throw so the compiler sees the branch
		// end.
		throw (T) thrown;
	}
}
