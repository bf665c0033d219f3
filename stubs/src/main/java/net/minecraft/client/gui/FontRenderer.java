// Stand-in for the host's font renderer: only the members the project's files call, plain bodies.
// The core's subclass reads the fields the host keeps private (the class patches widen them).
package net.minecraft.client.gui;

import java.util.Random;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.util.ResourceLocation;

public class FontRenderer {
	/** Widths of the default font's 256 glyphs; set from the font texture by the host. */
	public int[] field_78286_d = new int[256];
	/** Left (high 4 bits) and right (low 4 bits) edges of each unicode glyph. */
	public final byte[] field_78287_e = new byte[65536];
	public Random field_78289_c = new Random();
	public final ResourceLocation field_111273_g;
	private boolean field_78293_l;
	private boolean field_78294_m;

	public FontRenderer(GameSettings settings, ResourceLocation location, TextureManager textureManager, boolean unicode) {
		this.field_111273_g = location;
		this.field_78293_l = unicode;
	}

	/** Draws the string; the host's own drawing, which the core's subclass replaces. */
	public int func_175065_a(String text, float x, float y, int color, boolean dropShadow) {
		return 0;
	}

	public int func_78263_a(char character) {
		return 0;
	}

	/** Whether the text runs right to left. */
	public boolean func_78260_a() {
		return field_78294_m;
	}

	public String func_147647_b(String text) {
		return text;
	}

	/** Whether every glyph comes from the unicode pages. */
	public boolean func_82883_a() {
		return field_78293_l;
	}

	public ResourceLocation func_111271_a(int page) {
		return new ResourceLocation(String.format("textures/font/unicode_page_%02x.png", page));
	}
}
