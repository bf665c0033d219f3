// Stand-in for the host game's Chunk (the game cannot be had).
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

	public Chunk(World world, int x, int z) {
		field_76637_e = world;
		field_76635_g = x;
		field_76647_h = z;
		for (int i = 0; i < field_76645_j.length; ++i) {
			field_76645_j[i] = new ClassInheritanceMultiMap<Entity>(Entity.class);
		}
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
}
