// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/** The game's item-to-model table; the core replaces its lookups and registrations. */
public class ItemModelMesher {
	public IBakedModel func_178089_a(ItemStack stack) {
		return null;
	}

	public IBakedModel func_178087_a(Item item, int meta) {
		return null;
	}

	public void func_178086_a(Item item, int meta, ModelResourceLocation location) {
	}

	public void func_178080_a(Item item, ItemMeshDefinition definition) {
	}
}
