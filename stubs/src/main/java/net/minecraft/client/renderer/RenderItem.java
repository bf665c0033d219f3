// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.ForgeHooksClient;

/** The game's item renderer; the core replaces its model drawing. */
public class RenderItem {
	public void func_191967_a(IBakedModel model, int color, ItemStack stack) {
	}

	/** renderItemModel: the model in the view's camera transform, drawn. */
	protected void func_184394_a(ItemStack stack, IBakedModel model, ItemCameraTransforms.TransformType transform, boolean leftHanded) {
		func_191967_a(ForgeHooksClient.handleCameraTransforms(model, transform, leftHanded), -1, stack);
	}

	/** renderItemModelIntoGUI: the model in its GUI transform, drawn. */
	protected void func_191962_a(ItemStack stack, int x, int y, IBakedModel model) {
		func_191967_a(ForgeHooksClient.handleCameraTransforms(model, ItemCameraTransforms.TransformType.GUI, false), -1, stack);
	}
}
