package net.minecraft.block.material;

/** Stand-in for the host's class (the game): only the members the project's files call, plain bodies. */
public class Material {
	/** water */
	public static final Material field_151586_h = new Material();
	/** lava */
	public static final Material field_151587_i = new Material();
}
