package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import miteren.launch.NameFilter;

import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.renderer.texture.TextureUtil;
import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.data.AnimationMetadataSection;
import net.minecraft.client.resources.data.IMetadataSection;
import net.minecraft.util.ResourceLocation;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.PixelFormat;

/**
 * Job 22 behind the signing check: the stand-in TextureMap, TextureUtil and DynamicTexture, patched
 * as a launch loads them, on the client thread with a real LWJGL context (run under Xvfb): a
 * stand-in resource pack stitched into an atlas, a tick of its animated sprite, a double-buffered
 * dynamic texture.
 */
public class TextureHooksTest
{
	/** Sprite name to its frames' colours; more than one colour makes an animated sprite. */
	private static final Map<String, int[]> PACK = new HashMap<String, int[]>();

	static
	{
		PACK.put("test:blocks/stone", new int[] {0xFF808080});
		PACK.put("test:blocks/dirt", new int[] {0xFF804020});
		PACK.put("test:blocks/water", new int[] {0xFF0000FF, 0xFF00FFFF});
	}

	private static ExecutorService client;

	@BeforeClass
	public static void natives() throws Exception
	{
		GlReplayTest.natives();
		client = Executors.newSingleThreadExecutor(r -> new Thread(r, "Client thread"));
	}

	@AfterClass
	public static void stop()
	{
		client.shutdown();
	}

	/** The pack's sprites, 16x16 (frames stacked), water's with an animation section. */
	private static IResource resource(final ResourceLocation location) throws IOException
	{
		String name = location.func_110624_b() + ":" + location.func_110623_a().replaceAll("^textures/|\\.png$", "");
		final int[] colours = PACK.get(name);
		if (colours == null) throw new IOException("no " + location);
		BufferedImage image = new BufferedImage(16, 16 * colours.length, BufferedImage.TYPE_INT_ARGB);
		for (int i = 0; i < colours.length; i++)
		{
			int[] row = new int[256];
			Arrays.fill(row, colours[i]);
			image.setRGB(0, 16 * i, 16, 16, row, 0, 16);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		final InputStream in = new ByteArrayInputStream(png.toByteArray());
		return new IResource()
		{
			public ResourceLocation func_177241_a()
			{
				return location;
			}

			public InputStream func_110527_b()
			{
				return in;
			}

			public boolean func_110528_c()
			{
				return colours.length > 1;
			}

			public <T extends IMetadataSection> T func_110526_a(String section)
			{
				return (T) new AnimationMetadataSection(1);
			}

			public String func_177240_d()
			{
				return "test";
			}

			public void close()
			{
			}
		};
	}

	/** Level 0 of the texture, as ARGB. */
	private static int[] read(int texture, int width, int height)
	{
		IntBuffer texels = BufferUtils.createIntBuffer(width * height);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL12.GL_BGRA, GL12.GL_UNSIGNED_INT_8_8_8_8_REV, texels);
		int[] argb = new int[width * height];
		texels.get(argb);
		return argb;
	}

	/** Every texel where the sprite's UVs say it lies has the colour. */
	private static void assertSpriteIs(int colour, TextureAtlasSprite sprite, int[] atlas, int width, int height)
	{
		for (int y = Math.round(sprite.func_94206_g() * height); y < Math.round(sprite.func_94210_h() * height); y++)
		{
			for (int x = Math.round(sprite.func_94209_e() * width); x < Math.round(sprite.func_94212_f() * width); x++)
			{
				assertEquals(sprite.func_94215_i(), Integer.toHexString(colour), Integer.toHexString(atlas[y * width + x]));
			}
		}
	}

	@Test
	public void packStitchedTickedAndDynamicTextureDoubleBuffered() throws Exception
	{
		// LWJGL (its natives load once a JVM), log4j and the assertions come from this JVM's loader.
		final NameFilter shared = name -> name.startsWith("org.lwjgl.") || name.startsWith("org.apache.logging.") || name.startsWith("org.junit.");
		client.submit(() -> PatchTableTest.runInLaunchersLoader(Patched.class, shared)).get(60, TimeUnit.SECONDS);
	}

	/**
	 * The job, run in the launcher's loader on the client thread, as a mod's code. A game class
	 * loads first, as in a launch, so the class-load hooks are up when Job loads and its LWJGL calls
	 * are recorded and replayed on the GL thread.
	 */
	public static class Patched implements Callable<List<?>>
	{
		@Override
		public List<?> call() throws Exception
		{
			TextureMap.class.getName();
			Job.run();
			return null;
		}
	}

	public static class Job
	{
		static void run() throws Exception
		{
			Display.setDisplayMode(new DisplayMode(64, 64));
			Display.create(new PixelFormat());
			try
			{
				job();
			}
			finally
			{
				Display.destroy();
			}
		}

		private static void job() throws Exception
		{
			TextureMap atlas = new TextureMap("textures");
			atlas.func_147633_a(1);
			for (String name : PACK.keySet())
			{
				atlas.func_174942_a(new ResourceLocation(name));
			}
			atlas.func_174942_a(new ResourceLocation("test:blocks/absent"));
			atlas.func_110571_b(TextureHooksTest::resource);

			// Each sprite where its UVs say, the one that failed to load as the missing sprite.
			ClientHooks copy = RenderConfig.textureMap.get(atlas);
			int w = copy.width, h = copy.height;
			int[] texels = read(atlas.func_110552_b(), w, h);
			for (String name : PACK.keySet())
			{
				assertSpriteIs(PACK.get(name)[0], atlas.func_110572_b(name), texels, w, h);
			}
			assertFalse(atlas.field_94252_e.containsKey("test:blocks/absent"));
			TextureAtlasSprite water = atlas.func_110572_b("test:blocks/water");
			assertEquals(Arrays.asList(water), atlas.field_94258_i);
			assertEquals(new Point(Math.round(water.func_94209_e() * w), Math.round(water.func_94206_g() * h)), copy.origin);

			// A tick puts water's next frame into the frame copy and from there into the atlas.
			atlas.func_94248_c();
			assertEquals(PACK.get("test:blocks/water")[1], copy.frameData[0][0]);
			assertFalse(copy.dirty);
			assertSpriteIs(PACK.get("test:blocks/water")[1], water, read(atlas.func_110552_b(), w, h), w, h);

			// These atlases fit in 3/8 of the GPU memory, so AUTO buffers: an upload into the bound
			// atlas is mirrored into its second texture. A larger footprint than 3/8 turns it off.
			assertEquals(TriState.AUTO, RenderConfig.mode);
			assertTrue(RenderConfig.enabled);
			int[] red = new int[256];
			Arrays.fill(red, 0xFFFF0000);
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, atlas.func_110552_b());
			TextureUtil.func_147955_a(new int[][] {red}, 16, 16, 0, 0, false, false);
			assertEquals(0xFFFF0000, read(copy.glTextureId, w, h)[0]);
			assertEquals(0xFFFF0000, read(atlas.func_110552_b(), w, h)[0]);
			RenderConfig.gpuMemoryBytes = 4L * w * h * 8 / 3 - 8;
			atlas.func_110571_b(TextureHooksTest::resource);
			assertFalse(RenderConfig.enabled);

			// A dynamic texture updated twice: the second image goes into a second texture, so the
			// one the first image was drawn from still holds it.
			DynamicTexture dynamic = new DynamicTexture(4, 4);
			Arrays.fill(dynamic.func_110565_c(), 0xFF00FF00);
			dynamic.func_110564_a();
			int first = dynamic.func_110552_b();
			Arrays.fill(dynamic.func_110565_c(), 0xFFFF00FF);
			dynamic.func_110564_a();
			assertNotEquals(first, dynamic.func_110552_b());
			assertEquals(0xFFFF00FF, read(dynamic.func_110552_b(), 4, 4)[15]);
			assertEquals(0xFF00FF00, read(first, 4, 4)[15]);
		}
	}
}
