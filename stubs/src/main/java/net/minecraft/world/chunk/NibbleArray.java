// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.world.chunk;

public class NibbleArray {
	private final byte[] field_76585_a;

	public NibbleArray() {
		field_76585_a = new byte[2048];
	}

	public NibbleArray(byte[] data) {
		field_76585_a = data;
	}

	/** The 4-bit value at section-local x, y, z. */
	public int func_76582_a(int x, int y, int z) {
		int index = y << 8 | z << 4 | x;
		return field_76585_a[index >> 1] >> ((index & 1) << 2) & 15;
	}

	public void func_76581_a(int x, int y, int z, int value) {
		int index = y << 8 | z << 4 | x;
		int shift = (index & 1) << 2;
		field_76585_a[index >> 1] = (byte) (field_76585_a[index >> 1] & ~(15 << shift) | (value & 15) << shift);
	}

	public byte[] func_177481_a() {
		return field_76585_a;
	}

	public int func_177480_a(int index) {
		return field_76585_a[index >> 1] >> ((index & 1) << 2) & 15;
	}

	public void func_177482_a(int index, int value) {
		int shift = (index & 1) << 2;
		field_76585_a[index >> 1] = (byte) (field_76585_a[index >> 1] & ~(15 << shift) | (value & 15) << shift);
	}
}
