// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.world.chunk;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.network.PacketBuffer;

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

	protected void func_186014_b(int index, IBlockState state) {
	}

	public void func_186010_a(PacketBuffer buf) {
	}

	public void func_186009_b(PacketBuffer buf) {
	}

	public int func_186018_a() {
		return 0;
	}

	public NibbleArray func_186017_a(byte[] blockIds, NibbleArray data) {
		return null;
	}

	public void func_186019_a(byte[] blockIds, NibbleArray data, NibbleArray blockIdExtension) {
	}
}
