// Stand-in for the host game's BlockStateContainer (the game cannot be had).
package net.minecraft.block.state;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Stand-in for the host game's BlockStateContainer: a block with a single state, with plain
 * bodies.
 */
public class BlockStateContainer {
	private final StateImplementation field_177626_c;

	public BlockStateContainer(Block block) {
		field_177626_c = new StateImplementation(block);
	}

	public IBlockState func_177621_b() {
		return field_177626_c;
	}

	public static class StateImplementation extends BlockStateBase {
		private final Block field_177239_a;

		protected StateImplementation(Block block) {
			field_177239_a = block;
		}

		@Override
		public Block func_177230_c() {
			return field_177239_a;
		}

		@Override
		public void func_185908_a(World world, BlockPos pos, AxisAlignedBB entityBox, List<AxisAlignedBB> list, Entity entity, boolean actualState) {
			field_177239_a.func_185477_a(this, world, pos, entityBox, list, entity, actualState);
		}
	}
}
