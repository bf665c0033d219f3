// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer.block.model;

import java.util.List;
import javax.vecmath.Matrix4f;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.EnumFacing;
import org.apache.commons.lang3.tuple.Pair;

public interface IBakedModel {
	List<BakedQuad> func_188616_a(IBlockState state, EnumFacing side, long rand);

	boolean func_177555_b();

	boolean func_177556_c();

	boolean func_188618_c();

	TextureAtlasSprite func_177554_e();

	ItemCameraTransforms func_177552_f();

	ItemOverrideList func_188617_f();

	default boolean isAmbientOcclusion(IBlockState state) {
		return func_177555_b();
	}

	default Pair<? extends IBakedModel, Matrix4f> handlePerspective(ItemCameraTransforms.TransformType type) {
		return Pair.of(this, null);
	}
}
