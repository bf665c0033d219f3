// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer.color;

import net.minecraft.item.ItemStack;

public class ItemColors {
	public int func_186728_a(ItemStack stack, int tintIndex) {
		return -1;
	}
}
