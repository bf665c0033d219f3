// Stand-in for the host's type of the same name (water and lava): only the members the project's files call, plain bodies.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public class BlockLiquid extends Block {
	public BlockLiquid(Material material) {
		super(material);
	}

	@Override
	public boolean func_176225_a(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
		return true;
	}
}
