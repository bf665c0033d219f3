// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraftforge.client.model;

import com.google.common.collect.ImmutableMap;
import java.util.Collection;
import java.util.Collections;
import java.util.function.Function;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.vertex.VertexFormat;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.model.IModelState;

public interface IModel {
	default Collection<ResourceLocation> getDependencies() {
		return Collections.emptyList();
	}

	default Collection<ResourceLocation> getTextures() {
		return Collections.emptyList();
	}

	IBakedModel bake(IModelState state, VertexFormat format, Function<ResourceLocation, TextureAtlasSprite> bakedTextureGetter);

	default IModelState getDefaultState() {
		return null;
	}

	default IModel retexture(ImmutableMap<String, String> textures) {
		return this;
	}

	default IModel uvlock(boolean value) {
		return this;
	}
}
