// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.world.chunk;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;

public class BlockStateContainer {
	private final IBlockState[] states = new IBlockState[4096];

	public IBlockState func_186016_a(int x, int y, int z) {
		IBlockState state = states[y << 8 | z << 4 | x];
		return state == null ? Blocks.field_150350_a.func_176223_P() : state;
	}

	public void func_186013_a(int x, int y, int z, IBlockState state) {
		states[y << 8 | z << 4 | x] = state;
	}

	protected IBlockState func_186015_a(int index) {
		IBlockState state = states[index];
		return state == null ? Blocks.field_150350_a.func_176223_P() : state;
	}
}
