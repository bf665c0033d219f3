package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Point;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import miteren.bootstrap.FcBootstrap;
import miteren.launch.LaunchArgs;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

/**
 * The parts under the texture hooks: the stitcher's packing order, and RenderConfig's
 * memory probe and properties, read on a thread named as the game's client thread with a real
 * LWJGL context (run under Xvfb).
 */
public class TextureAtlasTest
{
	private static ExecutorService client;

	@BeforeClass
	public static void createContext() throws Exception
	{
		GlReplayTest.natives();
		if (FcBootstrap.getInstance() == null)
		{
			LaunchArgs args = new LaunchArgs();
			args.args = Arrays.asList("--gameDir", Files.createTempDirectory("atlas").toString());
			FcBootstrap.init(args);
		}
		client = Executors.newSingleThreadExecutor(r -> new Thread(r, "Client thread"));
		onClientThread(() -> {
			Display.setDisplayMode(new DisplayMode(64, 64));
			Display.create();
			return null;
		});
	}

	@AfterClass
	public static void destroy() throws Exception
	{
		onClientThread(() -> {
			Display.destroy();
			return null;
		});
		client.shutdown();
	}

	static <T> T onClientThread(Callable<T> task) throws Exception
	{
		return client.submit(task).get(60, TimeUnit.SECONDS);
	}

	static TextureAtlasSprite sprite(String name, final int width, final int height)
	{
		return new TextureAtlasSprite(name)
		{
			{
				field_130223_c = width;
				field_130224_d = height;
			}
		};
	}

	@Test
	public void animatedSpritesPackFirstThenTheRestLargestFirst()
	{
		TextureAtlasSprite anim = sprite("t:anim", 16, 16), big = sprite("t:big", 64, 32), a = sprite("t:a", 16, 16),
			b = sprite("t:b", 16, 16), small = sprite("t:small", 5, 8);
		List<TextureAtlasSprite> sprites = new ArrayList<TextureAtlasSprite>(Arrays.asList(small, b, anim, a, big));
		Collections.sort(sprites, new SpriteSizeComparator());
		assertEquals(Arrays.asList(big, a, anim, b, small), sprites);
		sprites.remove(anim);

		// As stitchTextureAtlas packs: the animated block first, at the atlas's origin.
		RegionState pass1 = new RegionState(8, false, 256);
		ClientHooks.fillRegion(pass1, Arrays.asList(anim));
		RegionState pass2 = new RegionState(8, true, 256);
		assertEquals(new Point(0, 0), ClientHooks.packRegion(pass2, pass1));
		ClientHooks.fillRegion(pass2, sprites);
		assertEquals(new Point(0, 0), pass2.lookup.get(anim));
		assertEquals(new Point(16, 0), pass2.lookup.get(a));
		assertEquals(new Point(32, 0), pass2.lookup.get(b));
		assertEquals(new Point(48, 0), pass2.lookup.get(small));
		assertEquals(new Point(0, 16), pass2.lookup.get(big));
		assertEquals(64, pass2.limit);
		assertEquals(64, pass2.count);

		// Past the largest texture size the stitch fails.
		RegionState small32 = new RegionState(8, true, 32);
		try
		{
			ClientHooks.fillRegion(small32, Arrays.asList(big));
			fail();
		}
		catch (IllegalStateException expected)
		{
		}
	}

	private static Object read(Class<?> type, String name) throws Exception
	{
		return type.getField(name).get(null);
	}

	/** RenderConfig as it starts on the client thread, in a loader of its own. */
	private static Class<?> freshRenderConfig() throws Exception
	{
		final Class<?> type = KitRoundTripTest.define("miteren.RenderConfig", KitRoundTripTest.classBytes(RenderConfig.class));
		return onClientThread(() -> Class.forName(type.getName(), true, type.getClassLoader()));
	}

	@Test
	public void bufferedUploadsProbeTheMemoryAndThePropertiesTurnTheFeaturesOff() throws Exception
	{
		// The default settings leave buffered uploads to the atlases' size (AUTO), against the GPU
		// memory that NVX or ATI report, else 1 GiB.
		Class<?> config = freshRenderConfig();
		assertEquals(TriState.AUTO, read(config, "mode"));
		Set<String> extensions = onClientThread(ClientHooks::glExtensions);
		long memory = (Long) read(config, "gpuMemoryBytes");
		if (extensions.contains("GL_NVX_gpu_memory_info") || extensions.contains("GL_ATI_meminfo"))
			assertTrue(memory > 0);
		else
			assertEquals(1L << 30, memory);
		assertEquals(true, read(config, "adtEnabled"));

		System.setProperty("miteren.disable.aat", "");
		System.setProperty("miteren.disable.adt", "");
		try
		{
			config = freshRenderConfig();
			assertEquals(TriState.FALSE, read(config, "mode"));
			assertEquals(0L, read(config, "gpuMemoryBytes"));
			assertEquals(false, read(config, "adtEnabled"));
		}
		finally
		{
			System.clearProperty("miteren.disable.aat");
			System.clearProperty("miteren.disable.adt");
		}
	}
}
