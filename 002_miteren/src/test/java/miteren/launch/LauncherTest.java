package miteren.launch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LauncherTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	Path base() throws IOException {
		Path base = tmp.getRoot().toPath();
		Files.createDirectories(base.resolve("libraries"));
		Files.createDirectories(base.resolve("versions"));
		return base;
	}

	static void write(Path file, String text) throws IOException {
		Files.createDirectories(file.getParent());
		Files.write(file, text.getBytes(StandardCharsets.UTF_8));
	}

	static void zip(Path file, String... entries) throws IOException {
		Files.createDirectories(file.getParent());
		try (OutputStream os = Files.newOutputStream(file); ZipOutputStream zos = new ZipOutputStream(os)) {
			for (String e : entries) {
				zos.putNextEntry(new ZipEntry(e));
				zos.write(e.getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	@Test
	public void argumentParsing() throws Exception {
		LaunchArgs ret = Launcher.parseArgs(new String[] { "--width=800", "--flag=", "x" });
		assertEquals(Arrays.asList("--width", "800", "--flag", "x"), ret.args);
		assertEquals("miteren.installer.Main", MethodHandles.lookup().revealDirect(ret.mainHandle).getDeclaringClass().getName());

		Path base = base();
		write(base.resolve("versions/v/v.json"), "{\"id\": \"v\", \"mainClass\": \"a.B\", \"libraries\": []}");
		zip(base.resolve("versions/v/v.jar"), "net/minecraft/server/MinecraftServer.class", "net/minecraft/client/main/Main.class");
		Files.createDirectories(base.resolve("core/miteren"));

		ret = Launcher.parseArgs(new String[] { "--fcl-MCL-JSON=" + base.resolve("versions/v/v.json"), "--fcl-skip-fc", "--fcl-class-path", base.resolve("core").toString(),
				"--fcl-mc-main", "a.C", "--fcl-mc-main=miteren.launch.FakeMain", "--width=800", "--", "--fcl-not-an-option", "--k=v" });
		assertEquals(Arrays.asList("--width", "800", "--fcl-not-an-option", "--k=v", "--version", "v"), ret.args);
		assertEquals("miteren.launch.FakeMain", ret.mainClass);
		assertNotNull(ret.mainHandle);
		assertTrue(Launcher.isClient());
		assertFalse(Launcher.hasWorld());
	}

	@Test
	public void inheritedProfilesMerge() throws Exception {
		Path base = base();
		zip(base.resolve("libraries/g/child/1/child-1.jar"), "c");
		zip(base.resolve("libraries/g/parent/1/parent-1.jar"), "p");
		write(base.resolve("versions/child/child.json"), "{\"inheritsFrom\": \"parent\", \"id\": \"child\", \"mainClass\": \"child.Main\",\n"
				+ "\"libraries\": [{\"name\": \"g:child:1\"}]}");
		write(base.resolve("versions/parent/parent.json"), "{\"id\": \"parent\", \"mainClass\": \"parent.Main\", \"jar\": \"parent\",\n"
				+ "\"libraries\": [{\"name\": \"g:parent:1\", \"downloads\": {\"artifact\": {\"size\": " + Files.size(base.resolve("libraries/g/parent/1/parent-1.jar")) + "}}}]}");
		LauncherDirectory dir = new LauncherDirectory(base, Platform.Linux);
		LauncherUtils.loadProfile(dir, base.resolve("versions/child/child.json"));

		assertEquals("child", LauncherUtils.getId(dir));
		assertEquals("child.Main", LauncherUtils.getMainClass(dir));
		assertEquals(base.resolve("versions/parent/parent.jar").toUri().toURL(), LauncherUtils.getJarUrl(dir));
		assertEquals(Arrays.asList(base.resolve("libraries/g/child/1/child-1.jar").toUri().toURL(), base.resolve("libraries/g/parent/1/parent-1.jar").toUri().toURL()),
				Arrays.asList(LauncherUtils.getFiles(dir).toArray()));

		write(base.resolve("versions/parent/parent.json"), "{\"inheritsFrom\": \"child\"}");
		try {
			LauncherUtils.loadProfile(new LauncherDirectory(base, Platform.Linux), base.resolve("versions/child/child.json"));
			fail();
		} catch (Exception e) {
			assertTrue(e instanceof IOException);
			assertEquals("cyclic profile inheritance", e.getMessage());
		}
	}

	@Test
	public void osRulesAndNatives() throws Exception {
		Path base = base();
		zip(base.resolve("libraries/g/all/1/all-1.jar"), "a");
		zip(base.resolve("libraries/g/n/1/n-1-natives-win.jar"), "META-INF/MANIFEST.MF", "x.dll", "sub/y.dll");
		write(base.resolve("versions/v/v.json"), "{\"libraries\": [\n"
				+ "{\"name\": \"g:all:1\", \"rules\": [{\"action\": \"allow\"}, {\"action\": \"disallow\", \"os\": {\"name\": \"osx\"}}]},\n"
				+ "{\"name\": \"g:mac:1\", \"url\": \"file:/nowhere/\", \"rules\": [{\"action\": \"allow\", \"os\": {\"name\": \"osx\"}}]},\n"
				+ "{\"name\": \"g:n:1\", \"natives\": {\"linux\": \"natives-linux\", \"windows\": \"natives-win\"}, \"extract\": {\"exclude\": [\"META-INF/\"]}}]}");

		LauncherDirectory dir = new LauncherDirectory(base, Platform.Windows);
		LauncherUtils.loadProfile(dir, base.resolve("versions/v/v.json"));
		assertEquals(1, LauncherUtils.getFiles(dir).size());
		Path natives = (Path) LauncherUtils.getNatives(dir).iterator().next();
		assertTrue(Files.exists(natives.resolve("x.dll")));
		assertTrue(Files.exists(natives.resolve("sub/y.dll")));
		assertFalse(Files.exists(natives.resolve("META-INF")));

		LauncherDirectory mac = new LauncherDirectory(base, Platform.MacOs);
		try {
			LauncherUtils.loadProfile(mac, base.resolve("versions/v/v.json"));
			fail("g:mac:1 is not in libraries and the natives have no osx entry");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e instanceof IOException && e.getMessage().startsWith("can't download library g:mac:1 from file:/nowhere/"));
		}
	}

	@Test
	public void aClassLargerThanTheFirstBufferIsReadWhole() throws Exception {
		// A stream whose available() is only an estimate, as a compressed one's is.
		final byte[] data = new byte[40000];
		new Random(1).nextBytes(data);
		ByteArrayOutputStream deflated = new ByteArrayOutputStream();
		try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
			out.write(data);
		}
		final byte[] packed = deflated.toByteArray();
		ByteBuffer read = LauncherUtils.readAllBytes(new URLConnection(null) {
			@Override
			public void connect() {
			}

			@Override
			public InputStream getInputStream() {
				return new InflaterInputStream(new ByteArrayInputStream(packed));
			}
		});
		assertArrayEquals(data, Arrays.copyOf(read.array(), read.limit()));
	}

	@Test
	public void staleTempDirsAreSwept() throws Exception {
		Path tmpDir = Paths.get(System.getProperty("java.io.tmpdir"));
		Path stale = Files.createTempDirectory(tmpDir, "fcnxtmp");
		write(stale.resolve("sub/lib.so"), "x");
		Path inUse = Files.createTempDirectory(tmpDir, "fcnxtmp");
		if (Launcher.tempDir != null) Launcher.deleteTempDirectory(Launcher.tempDir);
		Launcher.tempDir = null; // the sweep runs when a run first makes its temp dir
		write(inUse.resolve("in_use.lck"), "");
		try {
			Path own = Launcher.getTempDir();
			assertTrue(Files.exists(own.resolve("in_use.lck")));
			assertFalse(Files.exists(stale));
			assertTrue(Files.exists(inUse.resolve("in_use.lck")));
		} finally {
			Launcher.deleteTempDirectory(inUse);
		}
	}
}
