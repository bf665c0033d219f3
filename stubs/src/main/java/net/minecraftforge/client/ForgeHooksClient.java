// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraftforge.client;

import javax.vecmath.Matrix4f;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import org.apache.commons.lang3.tuple.Pair;

public class ForgeHooksClient {
	/** Returns the model the perspective picks; the stand-in applies no matrix. */
	public static IBakedModel handleCameraTransforms(IBakedModel model, ItemCameraTransforms.TransformType type, boolean leftHandHackery) {
		Pair<? extends IBakedModel, Matrix4f> pair = model.handlePerspective(type);
		return pair.getLeft();
	}
}
