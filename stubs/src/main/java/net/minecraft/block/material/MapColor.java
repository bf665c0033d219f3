package net.minecraft.block.material;

/** Stand-in for the host's class (the game): only the members the project's files call, plain bodies. */
public class MapColor {
	public final int field_76291_p;

	public MapColor(int colorValue) {
		this.field_76291_p = colorValue;
	}
}
