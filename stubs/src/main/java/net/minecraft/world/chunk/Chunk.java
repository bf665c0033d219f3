package net.minecraft.world.chunk;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

/**
 * Stand-in for the host game's Chunk: 16 block sections and 16 entity lists, with plain bodies.
 */

public class Chunk {
	private final World field_76637_e;
	public final int field_76635_g;
	public final int field_76647_h;
	private final ExtendedBlockStorage[] field_76652_q = new ExtendedBlockStorage[16];
	private final ClassInheritanceMultiMap<Entity>[] field_76645_j = new ClassInheritanceMultiMap[16];
	private final Map<BlockPos, TileEntity> field_150816_i = new HashMap<>();
	private long field_111204_q;
	private final int[] field_76634_f = new int[256];
	private final int[] field_76638_b = new int[256];
	private int field_82912_p;
	private boolean field_76646_k;
	private boolean field_150814_l;
	private boolean field_150815_m;
	private boolean field_76643_l;
	private boolean field_76650_s;

	public Chunk(World world, int x, int z) {
		field_76637_e = world;
		field_76635_g = x;
		field_76647_h = z;
		for (int i = 0; i < field_76645_j.length; ++i) {
			field_76645_j[i] = new ClassInheritanceMultiMap<Entity>(Entity.class);
		}
		java.util.Arrays.fill(field_76638_b, -999);
	}

	public World func_177412_p() {
		return field_76637_e;
	}

	/** The state at chunk-local x and z and world y; air outside the sections that hold blocks. */
	public IBlockState func_186032_a(int x, int y, int z) {
		ExtendedBlockStorage section = y >= 0 && y >> 4 < field_76652_q.length ? field_76652_q[y >> 4] : null;
		return section == null ? Blocks.field_150350_a.func_176223_P() : section.func_177485_a(x & 15, y & 15, z & 15);
	}

	public ExtendedBlockStorage[] func_76587_i() {
		return field_76652_q;
	}

	public ClassInheritanceMultiMap<Entity>[] func_177429_s() {
		return field_76645_j;
	}

	public Map<BlockPos, TileEntity> func_177434_r() {
		return field_150816_i;
	}

	public long func_177416_w() {
		return field_111204_q;
	}

	/** The height map: per column z << 4 | x, the lowest y above which the sky is not blocked. */
	public int[] func_177445_q() {
		return field_76634_f;
	}

	public int func_76611_b(int x, int z) {
		return field_76634_f[z << 4 | x];
	}

	/** The lowest value in the height map. */
	public int func_177442_v() {
		return field_82912_p;
	}

	public boolean func_177419_t() {
		return field_76646_k;
	}

	public void func_177446_d(boolean populated) {
		field_76646_k = populated;
	}

	public boolean func_177423_u() {
		return field_150814_l;
	}

	public void func_177421_e(boolean lightPopulated) {
		field_150814_l = lightPopulated;
	}

	public boolean func_186035_j() {
		return field_150815_m;
	}

	public void func_177427_f(boolean modified) {
		field_76643_l = modified;
	}

	/** Checks the chunk's light. */
	public void func_150809_p() {
	}

	/** Relights the column's sky light. */
	private void func_76615_h(int x, int y, int z) {
	}

	public boolean func_150802_k() {
		return field_150815_m && field_76646_k && field_150814_l;
	}

	public void func_177431_a(net.minecraft.world.EnumSkyBlock type, BlockPos pos, int value) {
	}

	/** Builds the height map and the sky light. */
	public void func_76603_b() {
	}

	/** Rechecks the sky light of the columns marked for it (none are kept here), then clears the mark. */
	private void func_150803_c(boolean onlyOne) {
		field_76650_s = false;
	}

	/** Rechecks the gaps while they are marked in a world with sky light, then marks the chunk as ticked. */
	public void func_150804_b(boolean skipRecheckGaps) {
		if (field_76650_s && field_76637_e.field_73011_w.func_191066_m() && !skipRecheckGaps) {
			func_150803_c(field_76637_e.field_72995_K);
		}
		field_150815_m = true;
	}
}
