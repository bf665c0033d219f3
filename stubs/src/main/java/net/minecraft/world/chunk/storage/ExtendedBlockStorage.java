// Stand-in for the host game's ExtendedBlockStorage (the game cannot be had).
package net.minecraft.world.chunk.storage;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;

/**
 * Stand-in for the host game's ExtendedBlockStorage: one 16x16x16 section of block states, with
 * plain bodies.
 */
public class ExtendedBlockStorage {
	private final int field_76684_a;
	private final IBlockState[] states = new IBlockState[4096];

	public ExtendedBlockStorage(int y, boolean storeSkylight) {
		field_76684_a = y;
	}

	public IBlockState func_177485_a(int x, int y, int z) {
		IBlockState state = states[y << 8 | z << 4 | x];
		return state == null ? Blocks.field_150350_a.func_176223_P() : state;
	}

	public void func_177484_a(int x, int y, int z, IBlockState state) {
		states[y << 8 | z << 4 | x] = state;
	}
}
