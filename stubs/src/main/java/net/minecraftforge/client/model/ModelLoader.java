// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraftforge.client.model;

import java.util.function.Function;
import net.minecraft.client.renderer.BlockModelShapes;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ModelBakery;
import net.minecraft.client.renderer.block.model.ModelBlock;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.renderer.vertex.VertexFormat;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.model.animation.ModelBlockAnimation;
import net.minecraftforge.common.model.IModelState;

public final class ModelLoader extends ModelBakery {
	private static final Function<ResourceLocation, TextureAtlasSprite> DEFAULT_TEXTURE_GETTER = location -> null;

	public ModelLoader(IResourceManager resourceManager, TextureMap map, BlockModelShapes shapes) {
		super(resourceManager, map, shapes);
	}

	public static Function<ResourceLocation, TextureAtlasSprite> defaultTextureGetter() {
		return DEFAULT_TEXTURE_GETTER;
	}

	/** Forge's IModel of a game model file; public here (private in the host). */
	public final class VanillaModelWrapper implements IModel {
		public VanillaModelWrapper(ResourceLocation location, ModelBlock model, boolean uvlock, ModelBlockAnimation animation) {
		}

		@Override
		public IBakedModel bake(IModelState state, VertexFormat format, Function<ResourceLocation, TextureAtlasSprite> textureGetter) {
			return null;
		}
	}
}
