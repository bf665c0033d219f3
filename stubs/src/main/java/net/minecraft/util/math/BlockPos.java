package net.minecraft.util.math;

/**
 * Stand-in for the host game's BlockPos and its mutable form, with plain bodies.
 */

public class BlockPos extends Vec3i {
	public BlockPos(int x, int y, int z) {
		super(x, y, z);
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
