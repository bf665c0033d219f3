package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import miteren.bootstrap.FcBootstrap;
import miteren.launch.LaunchArgs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The core's boot loads the settings file into TweakConfig.
 */
public class SettingsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static TweakConfig load(String text) throws Exception {
		return FcBootstrap.loadConfig(new BufferedReader(new StringReader(text)));
	}

	@Test
	public void bootWritesTheDefaultSettingsAndReadsChanges() throws Exception {
		Path gameDir = tmp.getRoot().toPath();
		LaunchArgs args = new LaunchArgs();
		args.args = Arrays.asList("--gameDir", gameDir.toString());
		assertEquals("miteren.GameLauncher.launchGame", FcBootstrap.init(args));
		assertEquals(32, FcBootstrap.config().transparentTweaks.maxViewDistance);

		Path file = gameDir.resolve("config/miteren.cfg");
		Files.write(file, new String(Files.readAllBytes(file), "UTF-8").replace("maxViewDistance: 32", "maxViewDistance: 64").getBytes("UTF-8"));
		FcBootstrap.init(args);
		assertEquals(64, FcBootstrap.getInstance().config.transparentTweaks.maxViewDistance);
		assertEquals(TriState.AUTO, FcBootstrap.config().transparentTweaks.bufferTextureUpdates);
	}

	@Test
	public void valuesBindByTypeAndLabel() throws Exception {
		TweakConfig c = load("extra tweaks:\n  resizeUnicodeText: true\n\ttransparent tweaks:\n"
				+ "transparent tweaks:\n  lagWarningInterval: -1\n  bufferTextureUpdates: FALSE\n"
				+ "worldrenderer updates:\n  a.B: syncte\n  c.D: ignore\n"
				+ "disabledQuirks:\n  - one\n  - two\n# comment\n\ndisableAssertions: true\n");
		assertTrue(c.extraTweaks.resizeUnicodeText);
		assertEquals(-1, c.transparentTweaks.lagWarningInterval);
		assertEquals(TriState.FALSE, c.transparentTweaks.bufferTextureUpdates);
		assertEquals(SyncPolicy.syncte, c.worldRendererUpdates.get("a.B"));
		assertEquals(SyncPolicy.ignore, c.worldRendererUpdates.get("c.D"));
		assertEquals(Arrays.asList("one", "two"), c.disabledQuirks);
		assertTrue(c.disableAssertions);
		assertEquals(Collections.emptyMap(), load("").worldRendererUpdates);
	}

	@Test
	public void aMisspeltSettingKeepsTheShippedDefault() throws Exception {
		assertEquals(32, load("transparent tweaks:\n  maxViewDistanse: 24\n").transparentTweaks.maxViewDistance);
	}

	@Test
	public void badSettingsAreRejected() throws Exception {
		String[][] cases = {
				{ "transparent tweaks:\n  maxViewDistance: 300\n", "invalid value 300 for setting maxViewDistance" },
				{ "transparent tweaks:\n  lagWarningInterval: -2\n", "invalid value -2 for setting lagWarningInterval" },
				{ "extra tweaks:\n  asyncCulling: yes\n", "invalid value yes for setting asyncCulling" },
				{ "transparent tweaks:\n  bufferTextureUpdates: maybe\n", "invalid value maybe for setting bufferTextureUpdates" },
				{ "debug:\nextra tweaks\n", "Line 2: expected \"name: value\", \"name:\" or \"- value\", got \"extra tweaks\"" },
				{ "disableAssertions: true\n  - x\n", "Line 2: \"disableAssertions\" has a value, so it can't have entries" },
		};
		for (String[] c : cases) {
			try {
				load(c[0]);
				fail(c[0]);
			} catch (LineParseException | IllegalArgumentException e) {
				assertEquals(c[0], c[1], e.getMessage());
			}
		}
	}
}
