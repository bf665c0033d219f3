// Stand-in for the host game's Block (the game cannot be had).
package net.minecraft.block;

import java.util.List;

import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Stand-in for the host game's Block: only the members the core calls, with plain bodies. A plain
 * block has one state, no offset and no collision boxes.
 */
public class Block {
	protected final BlockStateContainer field_176227_L;
	private IBlockState field_176228_M;

	public Block() {
		field_176227_L = new BlockStateContainer(this);
		field_176228_M = field_176227_L.func_177621_b();
	}

	public final IBlockState func_176223_P() {
		return field_176228_M;
	}

	public Block.EnumOffsetType func_176218_Q() {
		return Block.EnumOffsetType.NONE;
	}

	public void func_185477_a(IBlockState state, World world, BlockPos pos, AxisAlignedBB entityBox, List<AxisAlignedBB> list, Entity entity, boolean actualState) {
	}

	public static enum EnumOffsetType {
		NONE, XZ, XYZ;
	}
}
