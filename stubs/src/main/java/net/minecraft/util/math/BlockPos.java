package net.minecraft.util.math;

import net.minecraft.util.EnumFacing;

/**
 * Stand-in for the host game's BlockPos and its mutable form, with plain bodies.
 */

public class BlockPos extends Vec3i {
	public BlockPos(int x, int y, int z) {
		super(x, y, z);
	}

	/** The neighbour on side. */
	public BlockPos func_177972_a(EnumFacing side) {
		return new BlockPos(func_177958_n() + side.func_82601_c(), func_177956_o() + side.func_96559_d(), func_177952_p() + side.func_82599_e());
	}

	public static class MutableBlockPos extends BlockPos {
		protected int field_177997_b, field_177998_c, field_177996_d;

		public MutableBlockPos() {
			super(0, 0, 0);
		}

		@Override
		public int func_177958_n() {
			return field_177997_b;
		}

		@Override
		public int func_177956_o() {
			return field_177998_c;
		}

		@Override
		public int func_177952_p() {
			return field_177996_d;
		}

		public BlockPos.MutableBlockPos func_181079_c(int x, int y, int z) {
			field_177997_b = x;
			field_177998_c = y;
			field_177996_d = z;
			return this;
		}
	}
}
