// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.item.ItemStack;

/** The game's item renderer; the core replaces its model drawing. */
public class RenderItem {
	public void func_191967_a(IBakedModel model, int color, ItemStack stack) {
	}
}
