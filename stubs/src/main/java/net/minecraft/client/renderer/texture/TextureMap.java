// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
// The fields the core reads are public here (private in the host).
package net.minecraft.client.renderer.texture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

public class TextureMap extends AbstractTexture {
	public static final ResourceLocation field_174945_f = new ResourceLocation("missingno");
	public final String field_94254_c;
	public final Map<String, TextureAtlasSprite> field_110574_e = new HashMap<String, TextureAtlasSprite>();
	public final List<TextureAtlasSprite> field_94258_i = new ArrayList<TextureAtlasSprite>();
	public final Map<String, TextureAtlasSprite> field_94252_e = new HashMap<String, TextureAtlasSprite>();
	public int field_147636_j;
	private final TextureAtlasSprite field_94249_f = new TextureAtlasSprite("missingno");

	/** basePath: the resource directory of the sprites, e.g. "textures". */
	public TextureMap(String basePath) {
		field_94254_c = basePath;
		// A 16x16 black and magenta checkerboard.
		int[] data = new int[256];
		for (int i = 0; i < 256; ++i) {
			data[i] = ((i >> 3 & 1) ^ (i >> 7 & 1)) == 0 ? 0xFFF800F8 : 0xFF000000;
		}
		field_94249_f.field_130223_c = field_94249_f.field_130224_d = 16;
		field_94249_f.field_110976_a.add(new int[][] {data});
	}

	/** getMissingSprite */
	public TextureAtlasSprite func_174944_f() {
		return field_94249_f;
	}

	/** registerSprite: the sprite of that name, made once. */
	public TextureAtlasSprite func_174942_a(ResourceLocation location) {
		TextureAtlasSprite sprite = field_110574_e.get(location.toString());
		if (sprite == null) field_110574_e.put(location.toString(), sprite = new TextureAtlasSprite(location.toString()));
		return sprite;
	}

	/** getAtlasSprite: the stitched sprite, or the missing one. */
	public TextureAtlasSprite func_110572_b(String name) {
		TextureAtlasSprite sprite = field_94252_e.get(name);
		return sprite != null ? sprite : field_94249_f;
	}

	/** loadSprites: the sprites the populator registers, then the atlas (func_110571_b). */
	public void func_174943_a(IResourceManager resourceManager, ITextureMapPopulator populator) {
		field_110574_e.clear();
		populator.func_177059_a(this);
		func_110571_b(resourceManager);
	}

	/** loadTextureAtlas: the stand-in lays the registered sprites (16x16) side by side, images unread. */
	public void func_110571_b(IResourceManager resourceManager) {
		field_94252_e.clear();
		int x = 0, width = 16 * field_110574_e.size();
		for (TextureAtlasSprite sprite : field_110574_e.values()) {
			sprite.field_130223_c = sprite.field_130224_d = 16;
			sprite.func_110971_a(width, 16, x, 0, false);
			field_94252_e.put(sprite.func_94215_i(), sprite);
			x += 16;
		}
	}

	/** setMipmapLevels */
	public void func_147633_a(int levels) {
		field_147636_j = levels;
	}

	/** updateAnimations: each animated sprite's next frame into this atlas. */
	public void func_94248_c() {
		GlStateManager.func_179144_i(func_110552_b());
		for (TextureAtlasSprite sprite : field_94258_i) {
			sprite.func_94219_l();
		}
	}
}
