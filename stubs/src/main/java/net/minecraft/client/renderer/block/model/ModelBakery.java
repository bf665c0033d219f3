// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer.block.model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.renderer.BlockModelShapes;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

public class ModelBakery {
	private static final Set<ResourceLocation> field_177602_b = new HashSet<>();
	public static final ModelResourceLocation field_177604_a = new ModelResourceLocation("builtin/missing#missing");
	/** The missing model: a cube with the missing texture on every face. */
	private static final String field_188641_d = "{\"textures\":{\"particle\":\"missingno\",\"missingno\":\"missingno\"},\"elements\":[{\"from\":[0,0,0],\"to\":[16,16,16],\"faces\":{"
		+ "\"down\":{\"uv\":[0,0,16,16],\"cullface\":\"down\",\"texture\":\"#missingno\"},\"up\":{\"uv\":[0,0,16,16],\"cullface\":\"up\",\"texture\":\"#missingno\"},"
		+ "\"north\":{\"uv\":[0,0,16,16],\"cullface\":\"north\",\"texture\":\"#missingno\"},\"south\":{\"uv\":[0,0,16,16],\"cullface\":\"south\",\"texture\":\"#missingno\"},"
		+ "\"west\":{\"uv\":[0,0,16,16],\"cullface\":\"west\",\"texture\":\"#missingno\"},\"east\":{\"uv\":[0,0,16,16],\"cullface\":\"east\",\"texture\":\"#missingno\"}}}]}";
	/** A model with one face and no texture. */
	private static final String field_188643_q = "{\"elements\":[{\"from\":[0,0,0],\"to\":[16,16,16],\"faces\":{\"down\":{\"uv\":[0,0,16,16],\"texture\":\"\"}}}]}";
	/** Forge's item variant names: item to model names. */
	private static final Map<Object, Set<String>> customVariantNames = new HashMap<>();

	static {
		field_177602_b.add(new ResourceLocation("blocks/destroy_stage_0"));
	}

	public ModelBakery(IResourceManager resourceManager, TextureMap textureMap, BlockModelShapes modelShapes) {
	}
}
