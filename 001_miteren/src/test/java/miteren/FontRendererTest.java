package miteren;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

import miteren.bootstrap.FcBootstrap;
import miteren.launch.LaunchArgs;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.util.ResourceLocation;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

/**
 * Fonts: the core's font renderer draws its glyph quads in one batch, in the colours and
 * styles of the formatting codes (a real LWJGL context under Xvfb; glyphs without a texture fill
 * their quad).
 */
public class FontRendererTest
{
	private static GlyphFontRenderer font;

	@BeforeClass
	public static void createContext() throws Exception
	{
		GlReplayTest.natives();
		if (FcBootstrap.getInstance() == null)
		{
			LaunchArgs args = new LaunchArgs();
			args.args = Arrays.asList("--gameDir", Files.createTempDirectory("fonts").toString());
			FcBootstrap.init(args);
		}
		if (Minecraft.func_71410_x() == null) new Minecraft();
		Display.setDisplayMode(new DisplayMode(64, 32));
		Display.create();
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glOrtho(0, 64, 32, 0, -1, 1);
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		font = new GlyphFontRenderer(new GameSettings(), new ResourceLocation("textures/font/ascii.png"), new TextureManager(), false);
		// every default glyph 6 wide, as 'A' is in the game's font
		Arrays.fill(font.field_78286_d, 6);
	}

	@AfterClass
	public static void destroy()
	{
		Display.destroy();
	}

	/** The RGB of the framebuffer's pixel at x, y (y counted from the top). */
	private static int pixel(int x, int y)
	{
		ByteBuffer rgb = BufferUtils.createByteBuffer(4);
		GL11.glReadPixels(x, 31 - y, 1, 1, GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, rgb);
		return (rgb.get(0) & 255) << 16 | (rgb.get(1) & 255) << 8 | rgb.get(2) & 255;
	}

	@Test
	public void drawnStringLeavesGlyphPixelsInItsColours()
	{
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		// red A, then a reset to the string's green, a space (4) and a bold A (7)
		int end = font.func_175065_a("\u00a7cA\u00a7rA \u00a7lA", 2, 2, 0x00FF00, false);
		assertEquals(2 + 6 + 6 + 4 + 7, end);
		assertEquals(FcCore.colorAt(12), pixel(4, 6));
		assertEquals(0x00FF00, pixel(10, 6));
		assertEquals(0, pixel(16, 6));
		// the bold glyph's second strike, one unit right
		assertEquals(0x00FF00, pixel(23, 6));
		assertEquals(0, pixel(40, 20));
	}

	@Test
	public void shadowUsesTheDarkPaletteOneUnitDownRight()
	{
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		// an unknown code counts as white; the shadow pass ends one unit further right
		assertEquals(2 + 1 + 6, font.func_175065_a("\u00a7zA", 2, 2, 0xFF0000, true));
		assertEquals(FcCore.colorAt(15), pixel(3, 3));
		assertEquals(FcCore.colorAt(31), pixel(7, 10));
		assertEquals(-1, font.func_78263_a('\u00a7'));
		assertEquals(4, font.func_78263_a(' '));
		assertEquals(6, font.func_78263_a('A'));
	}
}
