// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

/** Lays its registered sprites side by side in one row of the atlas. */
public class TextureMap {
	public static final ResourceLocation field_174945_f = new ResourceLocation("missingno");
	private final Map<String, TextureAtlasSprite> field_110574_e = new LinkedHashMap<>();
	private final TextureAtlasSprite field_94249_f = new TextureAtlasSprite("missingno");

	public void func_174943_a(IResourceManager resourceManager, ITextureMapPopulator populator) {
		field_110574_e.clear();
		populator.func_177059_a(this);
		int n = field_110574_e.size() + 1, i = 0;
		field_94249_f.setUv(0.0F, 0.0F, 1.0F / n, 1.0F);
		for (TextureAtlasSprite sprite : field_110574_e.values())
			sprite.setUv((float) ++i / n, 0.0F, (float) (i + 1) / n, 1.0F);
	}

	public TextureAtlasSprite func_174942_a(ResourceLocation location) {
		return field_110574_e.computeIfAbsent(location.toString(), TextureAtlasSprite::new);
	}

	public TextureAtlasSprite func_110572_b(String name) {
		TextureAtlasSprite sprite = field_110574_e.get(name);
		return sprite == null ? field_94249_f : sprite;
	}

	public TextureAtlasSprite func_174944_f() {
		return field_94249_f;
	}
}
