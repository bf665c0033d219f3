// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.BlockModelShapes;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.resources.IResourceManager;

/** The game's model manager; the core replaces its reload (func_110549_a). */
public class ModelManager {
	private final TextureMap field_174956_b;
	private final BlockModelShapes field_174957_c;
	private IBakedModel field_174955_d;

	public ModelManager(TextureMap textures) {
		this.field_174956_b = textures;
		this.field_174957_c = new BlockModelShapes(this);
	}

	public void func_110549_a(IResourceManager resourceManager) {
	}

	public IBakedModel func_174953_a(ModelResourceLocation location) {
		return field_174955_d;
	}

	public IBakedModel func_174951_a() {
		return field_174955_d;
	}

	public TextureMap func_174952_b() {
		return field_174956_b;
	}

	public BlockModelShapes func_174954_c() {
		return field_174957_c;
	}
}
