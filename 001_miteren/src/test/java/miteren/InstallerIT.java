package miteren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The installer, started as a user starts it, from the built jar.
 */
public class InstallerIT {
	static final Path JAR = Paths.get(System.getProperty("dist.jar"));
	static final String FORGE_OLD = "1.12.2-forge1.12.2-14.23.4.2705";
	static final String FORGE_NEW = "1.12.2-forge1.12.2-14.23.5.2768";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static String[] run(String stdin, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=" + (stdin == null), "-jar", JAR.toString()));
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
		Process p = pb.start();
		if (stdin != null) p.getOutputStream().write(stdin.getBytes(StandardCharsets.UTF_8));
		p.getOutputStream().close();
		String out = new String(readAll(p), StandardCharsets.UTF_8);
		return new String[] { Integer.toString(p.waitFor()), out };
	}

	static byte[] readAll(Process p) throws IOException {
		java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = p.getInputStream().read(buf)) > 0) bos.write(buf, 0, n);
		return bos.toByteArray();
	}

	Path launcherDir() throws IOException {
		Path dir = tmp.newFolder("launcher").toPath();
		Files.createDirectories(dir.resolve("assets"));
		Files.createDirectories(dir.resolve("libraries"));
		for (String v : new String[] { FORGE_OLD, FORGE_NEW, "1.12.2" }) {
			Path d = Files.createDirectories(dir.resolve("versions").resolve(v));
			Files.write(d.resolve(v + ".json"), "{}".getBytes(StandardCharsets.UTF_8));
		}
		return dir;
	}

	static void assertClientInstalled(Path dir, String version) throws IOException {
		Path versionDir = dir.resolve("versions/miteren-1.12.2");
		assertArrayEquals(Files.readAllBytes(JAR), Files.readAllBytes(versionDir.resolve("miteren-1.12.2.jar")));
		String json = new String(Files.readAllBytes(versionDir.resolve("miteren-1.12.2.json")), StandardCharsets.UTF_8);
		assertTrue(json, json.contains("\"mainClass\": \"miteren.launch.Main\""));
		assertTrue(json, json.contains("--fcl-mcl-version " + version + "\""));
	}

	@Test
	public void installClientPicksTheLatestForge() throws Exception {
		Path dir = launcherDir();
		String[] r = run(null, "installClient", dir.toString(), "latest");
		assertEquals(r[1], "0", r[0]);
		assertClientInstalled(dir, FORGE_NEW);
	}

	@Test
	public void interactiveInstallAsksTypeAndVersion() throws Exception {
		Path dir = launcherDir();
		String[] r = run("c\n" + dir + "\n9\n1\n", "install", "--target", dir.toString());
		assertEquals(r[1], "0", r[0]);
		assertTrue(r[1], r[1].contains("There are 2 suitable versions installed:"));
		assertClientInstalled(dir, FORGE_OLD);

		// A launcher directory typed at the prompt may hold a space.
		Path spaced = Files.move(dir, dir.resolveSibling("launcher dir"));
		r = run("c\n" + spaced + "\n2\n", "install");
		assertEquals(r[1], "0", r[0]);
		assertClientInstalled(spaced, FORGE_NEW);
	}

	@Test
	public void installServerWritesAnExecutableStartScript() throws Exception {
		Path dir = tmp.newFolder("server").toPath();
		Files.createDirectories(dir.resolve("libraries"));
		Files.write(dir.resolve("forge-1.12.2-14.23.5.2768-universal.jar"), new byte[1]);
		Files.write(dir.resolve("minecraft_server.1.12.2.jar"), new byte[1]);
		String[] r = run(null, "installServer", dir.toString(), "latest");
		assertEquals(r[1], "0", r[0]);
		assertArrayEquals(Files.readAllBytes(JAR), Files.readAllBytes(dir.resolve(JAR.getFileName().toString())));
		Path script = dir.resolve("start-fc.sh");
		assertTrue(Files.getPosixFilePermissions(script).contains(PosixFilePermission.OWNER_EXECUTE));
		String text = new String(Files.readAllBytes(script), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("java -Xmx6G -jar '" + JAR.getFileName() + "' --fcl-server-jar 'forge-1.12.2-14.23.5.2768-universal.jar' nogui"));
	}

	@Test
	public void installerErrorPaths() throws Exception {
		String[] r = run(null, "help");
		assertEquals("0", r[0]);
		assertTrue(r[1], r[1].contains("Non-interactive CLI client install"));

		r = run(null, "installClient", tmp.newFolder("empty").toString(), "latest");
		assertEquals("1", r[0]);
		assertTrue(r[1], r[1].contains("The selected target directory is invalid"));

		Path dir = launcherDir();
		r = run(null, "installClient", dir.toString(), "1.12.2-forge1.12.2-0.0.0.0");
		assertEquals("1", r[0]);
		assertTrue(r[1], r[1].contains("The selected version is invalid."));

		for (String v : new String[] { FORGE_OLD, FORGE_NEW }) {
			Files.delete(dir.resolve("versions").resolve(v).resolve(v + ".json"));
		}
		r = run(null, "installClient", dir.toString(), "latest");
		assertEquals("1", r[0]);
		assertTrue(r[1], r[1].contains("has no suitable Minecraft or Forge versions installed"));
		assertFalse(Files.exists(dir.resolve("versions/miteren-1.12.2")));
	}

	@Test
	public void wizardInstallsClient() throws Throwable {
		assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		Path dir = launcherDir();

		miteren.launch.Main.main(new String[0]);
		JFrame frame = null;
		for (int i = 0; frame == null && i < 100; i++) {
			Thread.sleep(50);
			frame = onEdt(() -> {
				for (Frame f : Frame.getFrames()) if (f instanceof JFrame && f.isVisible()) return (JFrame) f;
				return null;
			});
		}
		final Container root = frame.getContentPane();
		assertEquals("Overview", status(root));
		click(root, "Next");
		assertEquals("Install type selection", status(root));
		onEdt(() -> { find(root, JRadioButton.class, "Client").doClick(); return null; });
		click(root, "Next");
		assertEquals("Target directory selection", status(root));
		onEdt(() -> { find(root, JTextField.class, null).setText(dir.toString()); return null; });
		click(root, "Next");
		assertEquals("Version selection", status(root));
		click(root, "Next");
		assertEquals("Confirmation", status(root));
		click(root, "Next");
		assertEquals("Finished", status(root));
		assertEquals("Exit", onEdt(() -> find(root, AbstractButton.class, "Exit").getText()));
		assertClientInstalled(dir, FORGE_NEW);
		onEdt(() -> { root.getParent().setVisible(false); return null; });
	}

	interface EdtCall<T> {
		T call() throws Exception;
	}

	static <T> T onEdt(EdtCall<T> call) throws Exception {
		Object[] ret = new Object[1];
		Exception[] err = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				ret[0] = call.call();
			} catch (Exception e) {
				err[0] = e;
			}
		});
		if (err[0] != null) throw err[0];
		@SuppressWarnings("unchecked") T t = (T) ret[0];
		return t;
	}

	static String status(Container root) throws Exception {
		return onEdt(() -> collect(root, JLabel.class, null).get(0).getText());
	}

	static void click(Container root, String text) throws Exception {
		onEdt(() -> {
			AbstractButton b = find(root, AbstractButton.class, text);
			assertTrue(text + " enabled", b.isEnabled());
			b.doClick();
			return null;
		});
	}

	static <T extends Component> T find(Container root, Class<T> type, String textPrefix) {
		for (T c : collect(root, type, textPrefix)) return c;
		throw new AssertionError("no " + type.getSimpleName() + " " + textPrefix);
	}

	static <T extends Component> List<T> collect(Container root, Class<T> type, String textPrefix) {
		List<T> ret = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				String text = c instanceof AbstractButton ? ((AbstractButton) c).getText() : null;
				if (textPrefix == null || text != null && text.startsWith(textPrefix)) ret.add(type.cast(c));
			}
			if (c instanceof Container) ret.addAll(collect((Container) c, type, textPrefix));
		}
		return ret;
	}
}
