// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.item;

public final class ItemStack {
	private final Item field_151002_e;
	private final int field_77991_e;

	public ItemStack(Item item, int count, int meta) {
		this.field_151002_e = item;
		this.field_77991_e = meta;
	}

	public Item func_77973_b() {
		return field_151002_e;
	}

	public int func_77960_j() {
		return field_77991_e;
	}
}
