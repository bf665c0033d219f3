// Stand-in for Forge's type of the same name: only the members the project's files call, plain bodies.
package net.minecraftforge.client;

import javax.vecmath.Matrix4f;

import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.texture.TextureMap;

import org.apache.commons.lang3.tuple.Pair;

public class ForgeHooksClient {
	/** Posts TextureStitchEvent.Post, which no stand-in listens to. */
	public static void onTextureStitchedPost(TextureMap map) {
	}

	/** Returns the model the perspective picks; the stand-in applies no matrix. */
	public static IBakedModel handleCameraTransforms(IBakedModel model, ItemCameraTransforms.TransformType type, boolean leftHandHackery) {
		Pair<? extends IBakedModel, Matrix4f> pair = model.handlePerspective(type);
		return pair.getLeft();
	}
}
