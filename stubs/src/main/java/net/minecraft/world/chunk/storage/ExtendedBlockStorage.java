// Stand-in for the host game's ExtendedBlockStorage (the game cannot be had).
package net.minecraft.world.chunk.storage;

import net.minecraft.block.state.IBlockState;
import net.minecraft.world.chunk.BlockStateContainer;
import net.minecraft.world.chunk.NibbleArray;

/**
 * Stand-in for the host game's ExtendedBlockStorage: one 16x16x16 section of block states with its
 * block light and (where the world has a sky) sky light, with plain bodies.
 */
public class ExtendedBlockStorage {
	private final int field_76684_a;
	private BlockStateContainer field_177488_d = new BlockStateContainer();
	private NibbleArray field_76679_g = new NibbleArray();
	private NibbleArray field_76685_h;

	public ExtendedBlockStorage(int y, boolean storeSkylight) {
		field_76684_a = y;
		if (storeSkylight) {
			field_76685_h = new NibbleArray();
		}
	}

	public IBlockState func_177485_a(int x, int y, int z) {
		return field_177488_d.func_186016_a(x, y, z);
	}

	public void func_177484_a(int x, int y, int z, IBlockState state) {
		field_177488_d.func_186013_a(x, y, z, state);
	}

	public int func_76662_d() {
		return field_76684_a;
	}

	public BlockStateContainer func_186049_g() {
		return field_177488_d;
	}

	public int func_76674_d(int x, int y, int z) {
		return field_76679_g.func_76582_a(x, y, z);
	}

	public void func_76677_d(int x, int y, int z, int value) {
		field_76679_g.func_76581_a(x, y, z, value);
	}

	public int func_76670_c(int x, int y, int z) {
		return field_76685_h.func_76582_a(x, y, z);
	}

	public void func_76657_c(int x, int y, int z, int value) {
		field_76685_h.func_76581_a(x, y, z, value);
	}

	public NibbleArray func_76661_k() {
		return field_76679_g;
	}

	public NibbleArray func_76671_l() {
		return field_76685_h;
	}
}
