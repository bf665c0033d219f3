// Stand-in for the host game's IBlockState (the game cannot be had).
package net.minecraft.block.state;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Stand-in for the host game's IBlockState: only the members the core calls.
 */
public interface IBlockState {
	Block func_177230_c();

	/** Adds the state's collision boxes at pos that meet entityBox to list. */
	void func_185908_a(World world, BlockPos pos, AxisAlignedBB entityBox, List<AxisAlignedBB> list, Entity entity, boolean actualState);
}
