package miteren;

import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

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
 * Behind the signing check: the stand-in TextureMap, TextureUtil and DynamicTexture, patched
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

	/** The colour of every texel where the sprite's UVs say it lies, or "mixed". */
	private static String colourAt(TextureAtlasSprite sprite, int[] atlas, int width, int height)
	{
		Set<Integer> colours = new HashSet<Integer>();
		for (int y = Math.round(sprite.func_94206_g() * height); y < Math.round(sprite.func_94210_h() * height); y++)
		{
			for (int x = Math.round(sprite.func_94209_e() * width); x < Math.round(sprite.func_94212_f() * width); x++)
			{
				colours.add(atlas[y * width + x]);
			}
		}
		return colours.size() == 1 ? Integer.toHexString(colours.iterator().next()) : "mixed";
	}

	@Test
	public void packStitchedTickedAndDynamicTextureDoubleBuffered() throws Exception
	{
		assertEquals("[ff804020, ff808080, ff0000ff, false, true, true, ff00ffff, false, ff00ffff, AUTO, true, ffff0000, ffff0000, false, "
				+ "true, ffff00ff, ff00ff00]",
				client.submit(() -> PatchTableTest.runInLaunchersLoader(Patched.class)).get(60, TimeUnit.SECONDS).toString());
		GlReplayTest.awaitDisplayDestroyed();
	}

	/**
	 * Runs in the launcher's loader on the client thread, as a mod's code. A game class loads
	 * first, as in a launch, so the class-load hooks are up when Job loads and its LWJGL calls are
	 * recorded and replayed on the GL thread.
	 */
	public static class Patched implements Callable<List<?>>
	{
		@Override
		public List<?> call() throws Exception
		{
			TextureMap.class.getName();
			return Job.run();
		}
	}

	public static class Job
	{
		static List<Object> run() throws Exception
		{
			Display.setDisplayMode(new DisplayMode(64, 64));
			Display.create(new PixelFormat());
			try
			{
				return job();
			}
			finally
			{
				Display.destroy();
			}
		}

		private static List<Object> job() throws Exception
		{
			List<Object> out = new ArrayList<Object>();
			TextureMap atlas = new TextureMap("textures");
			atlas.func_147633_a(1);
			for (String name : PACK.keySet())
			{
				atlas.func_174942_a(new ResourceLocation(name));
			}
			atlas.func_174942_a(new ResourceLocation("test:blocks/absent"));
			atlas.func_110571_b(TextureHooksTest::resource);

			// Each sprite where its UVs say (dirt, stone, water), the one that failed to load left
			// out; water is the animated one, its frame copy where water lies.
			ClientHooks copy = RenderConfig.textureMap.get(atlas);
			int w = copy.width, h = copy.height;
			int[] texels = read(atlas.func_110552_b(), w, h);
			for (String name : new TreeSet<String>(PACK.keySet()))
			{
				out.add(colourAt(atlas.func_110572_b(name), texels, w, h));
			}
			out.add(atlas.field_94252_e.containsKey("test:blocks/absent"));
			TextureAtlasSprite water = atlas.func_110572_b("test:blocks/water");
			out.add(atlas.field_94258_i.equals(Arrays.asList(water)));
			out.add(copy.origin.equals(new Point(Math.round(water.func_94209_e() * w), Math.round(water.func_94206_g() * h))));

			// A tick puts water's next frame into the frame copy and from there into the atlas.
			atlas.func_94248_c();
			out.add(Integer.toHexString(copy.frameData[0][0]));
			out.add(copy.dirty);
			out.add(colourAt(water, read(atlas.func_110552_b(), w, h), w, h));

			// These atlases fit in 3/8 of the GPU memory, so AUTO buffers: an upload into the bound
			// atlas is mirrored into its second texture. A larger footprint than 3/8 turns it off.
			out.add(RenderConfig.mode);
			out.add(RenderConfig.enabled);
			int[] red = new int[256];
			Arrays.fill(red, 0xFFFF0000);
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, atlas.func_110552_b());
			TextureUtil.func_147955_a(new int[][] {red}, 16, 16, 0, 0, false, false);
			out.add(Integer.toHexString(read(copy.glTextureId, w, h)[0]));
			out.add(Integer.toHexString(read(atlas.func_110552_b(), w, h)[0]));
			RenderConfig.gpuMemoryBytes = 4L * w * h * 8 / 3 - 8;
			atlas.func_110571_b(TextureHooksTest::resource);
			out.add(RenderConfig.enabled);

			// A dynamic texture updated twice: the second image goes into a second texture, so the
			// one the first image was drawn from still holds it.
			DynamicTexture dynamic = new DynamicTexture(4, 4);
			Arrays.fill(dynamic.func_110565_c(), 0xFF00FF00);
			dynamic.func_110564_a();
			int first = dynamic.func_110552_b();
			Arrays.fill(dynamic.func_110565_c(), 0xFFFF00FF);
			dynamic.func_110564_a();
			out.add(first != dynamic.func_110552_b());
			out.add(Integer.toHexString(read(dynamic.func_110552_b(), 4, 4)[15]));
			out.add(Integer.toHexString(read(first, 4, 4)[15]));
			return out;
		}
	}
}
