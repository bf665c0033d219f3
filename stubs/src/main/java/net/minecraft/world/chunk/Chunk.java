// Stand-in for the host's class (the game's chunk): only the members the project's files call.
package net.minecraft.world.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class Chunk {
	private final World field_76637_e;
	public final int field_76635_g;
	public final int field_76647_h;
	private final Map<BlockPos, TileEntity> field_150816_i = new HashMap<>();
	private long field_111204_q;

	public Chunk(World world, int x, int z) {
		this.field_76637_e = world;
		this.field_76635_g = x;
		this.field_76647_h = z;
	}

	public Map<BlockPos, TileEntity> func_177434_r() {
		return field_150816_i;
	}

	public long func_177416_w() {
		return field_111204_q;
	}
}
