package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The game launched by the installed program, over the host stand-ins
 * laid out by stubs/layout.sh. With the core, launchwrapper runs patched on the launcher's loader,
 * Forge's transformer registrations are routed, and Forge's patched Loader constructs the core's
 * container: an unsigned build ends there at the signing check's fatal error.
 */
public class LaunchIT {
	static final String FORGE_ID = "1.12.2-forge1.12.2-14.23.5.2768";

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static Path launcher;
	static Path server;

	@BeforeClass
	public static void layOut() throws Exception {
		launcher = tmp.newFolder("launcher").toPath();
		server = tmp.newFolder("server").toPath();
		Process p = new ProcessBuilder("bash", System.getProperty("stubs.dir") + "/layout.sh", launcher.toString(), server.toString()).inheritIO().start();
		assertEquals(0, p.waitFor());
		assertEquals("0", InstallerIT.run(null, "installClient", launcher.toString(), "latest")[0]);
		assertEquals("0", InstallerIT.run(null, "installServer", server.toString(), "latest")[0]);
	}

	static String[] java(Path dir, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java"));
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true);
		// The client opens OpenAL, which finds no sound card on a test machine.
		pb.environment().put("ALSOFT_DRIVERS", "null");
		Process p = pb.start();
		p.getOutputStream().close();
		String out = new String(InstallerIT.readAll(p), StandardCharsets.UTF_8);
		return new String[] { Integer.toString(p.waitFor()), out };
	}

	static String[] client(String... extra) throws Exception {
		List<String> args = new ArrayList<>(Arrays.asList("-cp", launcher.resolve("versions/miteren-1.12.2/miteren-1.12.2.jar").toString(), "miteren.launch.Main"));
		args.addAll(Arrays.asList(extra));
		args.addAll(Arrays.asList("--username", "u", "--gameDir", tmp.getRoot().toString(), "--assetsDir", launcher.resolve("assets").toString()));
		return java(tmp.getRoot().toPath(), args.toArray(new String[0]));
	}

	@Test
	public void clientLaunchWithoutCore() throws Exception {
		String[] r = client("--fcl-skip-fc", "--fcl-mcl-version", FORGE_ID);
		assertEquals(r[1], "0", r[0]);
		assertTrue(r[1], r[1].contains("game client main: --username u --gameDir " + tmp.getRoot() + " --assetsDir " + launcher.resolve("assets") + " --version " + FORGE_ID));
		assertTrue(r[1], r[1].contains("LWJGL 2.9.3 natives loaded"));
	}

	static void assertEndsAtTheSigningCheck(String out) {
		assertTrue(out, out.contains("launchwrapper: class loader miteren.launch.ModClassLoader\n"));
		// Forge's transformers went to the core's registry (no plain LaunchClassLoader saw them); the one
		// registered by name was constructed.
		assertFalse(out, out.contains("launchwrapper: transformer"));
		assertTrue(out, out.contains("forge: ModAccessTransformer constructed\n"));
		assertTrue(out, out.contains("forge loader: constructing mod containers\n"));
		assertTrue(out, out.contains("Caused by: java.lang.Error: Corrupted Miteren jar, please re-download from http://downloads.example/"));
		assertTrue(out, out.contains("at miteren.MiterenModContainer.<init>("));
		assertTrue(out, out.contains("at net.minecraftforge.fml.common.Loader.identifyMods("));
	}

	@Test
	public void clientLaunchBootsTheCore() throws Exception {
		String[] r = client("--fcl-mcl-version", FORGE_ID);
		assertNotEquals(r[1], "0", r[0]);
		assertTrue(r[1], r[1].contains("in mc init\n"));
		assertTrue(r[1], r[1].contains("launchwrapper: tweak class net.minecraftforge.fml.common.launcher.FMLTweaker\n"));
		assertTrue(r[1], r[1].contains("launchwrapper: launching net.minecraft.client.main.Main\n"
				+ "game client main: --username u --gameDir " + tmp.getRoot() + " --assetsDir " + launcher.resolve("assets") + " --version " + FORGE_ID));
		assertEndsAtTheSigningCheck(r[1]);
		assertTrue(Files.exists(tmp.getRoot().toPath().resolve("config/miteren.cfg")));
		// The game's LWJGL calls on "Client thread" go to the recorders and replay on the
		// launching thread, which made the display; the cleared frame reads back the clear colour.
		assertTrue(r[1], r[1].contains("[GL]: display created on main\n"));
		assertTrue(r[1], r[1].contains("game client main: display 854x480 created, current on Client thread: false\n"
				+ "game client main: cleared frame reads ff336699\ngame client main: mouse at "));
		assertTrue(r[1], r[1].contains("game client main: OpenAL created: true"));
	}

	@Test
	public void brokenSettingsLineStopsTheStart() throws Exception {
		Path gameDir = tmp.newFolder("broken").toPath();
		Files.createDirectories(gameDir.resolve("config"));
		Files.write(gameDir.resolve("config/miteren.cfg"), "extra tweaks:\n  asyncCulling: true\n  oops\n".getBytes(StandardCharsets.UTF_8));
		String[] r = java(gameDir, "-cp", launcher.resolve("versions/miteren-1.12.2/miteren-1.12.2.jar").toString(), "miteren.launch.Main",
				"--gameDir", gameDir.toString(), "--assetsDir", launcher.resolve("assets").toString(), "--fcl-mcl-version", FORGE_ID);
		assertNotEquals("0", r[0]);
		assertTrue(r[1], r[1].contains("miteren.LineParseException: Line 3: expected \"name: value\", \"name:\" or \"- value\", got \"oops\""));
	}

	@Test
	public void serverLaunchBootsTheCore() throws Exception {
		String[] r = java(server, "-jar", "miteren.jar", "--fcl-server-jar", "forge-1.12.2-14.23.5.2768-universal.jar", "nogui");
		assertNotEquals(r[1], "0", r[0]);
		assertTrue(r[1], r[1].contains("launchwrapper: tweak class net.minecraftforge.fml.common.launcher.FMLServerTweaker\n"));
		assertTrue(r[1], r[1].contains("launchwrapper: launching net.minecraft.server.MinecraftServer\ngame server main: nogui\n"));
		assertEndsAtTheSigningCheck(r[1]);
	}

	/** A class on the server's class path, started as the game's main, tells its methods. */
	public static class SideSample {
		public static void main(String[] args) {
			for (java.lang.reflect.Method m : SideSample.class.getDeclaredMethods()) {
				System.out.println("side sample has " + m.getName());
			}
		}

		@net.minecraftforge.fml.relauncher.SideOnly(net.minecraftforge.fml.relauncher.Side.CLIENT)
		public static void onClient() {
		}

		@net.minecraftforge.fml.relauncher.SideOnly(net.minecraftforge.fml.relauncher.Side.SERVER)
		public static void onServer() {
		}
	}

	@Test
	public void serverStripsClientOnlyMembersAsItLoadsClasses() throws Exception {
		Path cp = tmp.newFolder("side").toPath();
		String file = SideSample.class.getName().replace('.', '/') + ".class";
		Files.createDirectories(cp.resolve(file).getParent());
		Files.copy(SideSample.class.getResourceAsStream("/" + file), cp.resolve(file));
		String[] r = java(server, "-jar", "miteren.jar", "--fcl-server-jar", "forge-1.12.2-14.23.5.2768-universal.jar",
				"--fcl-class-path", cp.toString(), "--fcl-mc-main", SideSample.class.getName(), "nogui");
		assertEquals(r[1], "0", r[0]);
		assertTrue(r[1], r[1].contains("side sample has onServer"));
		assertTrue(r[1], r[1].contains("side sample has main"));
		assertFalse(r[1], r[1].contains("side sample has onClient"));
	}

	@Test
	public void serverLaunchWithoutCore() throws Exception {
		String script = new String(Files.readAllBytes(server.resolve("start-fc.sh")), StandardCharsets.UTF_8);
		assertTrue(script, script.contains("java -Xmx6G -jar 'miteren.jar' --fcl-server-jar 'forge-1.12.2-14.23.5.2768-universal.jar' nogui"));
		String[] r = java(server, "-jar", "miteren.jar", "--fcl-server-jar", "forge-1.12.2-14.23.5.2768-universal.jar", "nogui", "--fcl-skip-fc");
		assertEquals(r[1], "0", r[0]);
		assertTrue(r[1], r[1].contains("launchwrapper: class loader net.minecraft.launchwrapper.LaunchClassLoader\n"));
		assertTrue(r[1], r[1].contains("game server main: nogui\nforge loader: constructing mod containers\n"
				+ "forge loader: mod container net.minecraftforge.fml.common.DummyModContainer\n"));
	}

	@Test
	public void brokenOrMissingVersionEndsWithTheLaunchersError() throws Exception {
		Path dir = Files.createDirectories(launcher.resolve("versions/broken"));
		Files.write(dir.resolve("broken.json"), "{\n\"id\": \"broken\",\n\"libraries\": [}\n".getBytes(StandardCharsets.UTF_8));
		String[] r = client("--fcl-skip-fc", "--fcl-mcl-version", "broken");
		assertNotEquals("0", r[0]);
		assertTrue(r[1], r[1].contains("JsonException:  at " + dir.resolve("broken.json") + ":3 (stack: obj-val): expected ], got }"));

		r = client("--fcl-skip-fc", "--fcl-mcl-version", "1.12.2-forge1.12.2-0.0.0.0");
		assertNotEquals("0", r[0]);
		assertTrue(r[1], r[1].contains("NoSuchFileException: " + launcher.resolve("versions/1.12.2-forge1.12.2-0.0.0.0/1.12.2-forge1.12.2-0.0.0.0.json".replace('/', File.separatorChar))));
	}
}
