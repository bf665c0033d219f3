package net.minecraft.world.chunk;

/** Stand-in for the host's class (the game): only the members the project's files call, plain bodies. */
public class NibbleArray {
	private final byte[] data = new byte[2048];

	/** 4 bits of the block at y << 8 | z << 4 | x: the low nibble for even indices. */
	public int func_76582_a(int x, int y, int z) {
		int index = y << 8 | z << 4 | x;
		return data[index >> 1] >> ((index & 1) << 2) & 15;
	}

	public void func_76581_a(int x, int y, int z, int value) {
		int index = y << 8 | z << 4 | x;
		int shift = (index & 1) << 2;
		data[index >> 1] = (byte) (data[index >> 1] & ~(15 << shift) | (value & 15) << shift);
	}
}
