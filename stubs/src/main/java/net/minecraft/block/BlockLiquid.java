// Stand-in for the host's type of the same name (water and lava): only the members the project's files call, plain bodies.
package net.minecraft.block;

import net.minecraft.block.material.Material;

public class BlockLiquid extends Block {
	public BlockLiquid(Material material) {
		super(material);
	}
}
