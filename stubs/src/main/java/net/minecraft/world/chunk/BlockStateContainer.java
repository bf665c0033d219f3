package net.minecraft.world.chunk;

import net.minecraft.block.state.IBlockState;
import net.minecraft.network.PacketBuffer;

/** Stand-in for the host's class (the game): only the members the project's files call, plain bodies. */
public class BlockStateContainer {
	public IBlockState func_186016_a(int x, int y, int z) {
		return null;
	}

	public void func_186013_a(int x, int y, int z, IBlockState state) {
	}

	protected IBlockState func_186015_a(int index) {
		return null;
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
