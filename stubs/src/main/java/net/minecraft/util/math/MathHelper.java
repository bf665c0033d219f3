// Stand-in for the host game's MathHelper (the game cannot be had).
package net.minecraft.util.math;

/**
 * Stand-in for the host game's MathHelper, with plain bodies.
 */
public class MathHelper {
	public static double func_181159_b(double y, double x) {
		return Math.atan2(y, x);
	}

	public static java.util.UUID func_188210_a() {
		return java.util.UUID.randomUUID();
	}

	/** A fixed pseudo-random long for a position (a plain mix of its coordinates). */
	public static long func_180186_a(Vec3i pos) {
		long h = pos.func_177958_n() * 0x9E3779B97F4A7C15L ^ pos.func_177956_o() * 0xC2B2AE3D27D4EB4FL ^ pos.func_177952_p() * 0x165667B19E3779F9L;
		return h ^ h >>> 29;
	}
}
