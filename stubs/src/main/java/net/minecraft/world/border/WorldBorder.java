// Stand-in for the host game's WorldBorder (the game cannot be had).
package net.minecraft.world.border;

/**
 * Stand-in for the host game's WorldBorder: a square of a given size around a centre, with plain
 * bodies.
 */
public class WorldBorder {
	private double centerX, centerZ, size = 6.0E7D;

	public double func_177726_b() {
		return centerX - size / 2;
	}

	public double func_177736_c() {
		return centerZ - size / 2;
	}

	public double func_177728_d() {
		return centerX + size / 2;
	}

	public double func_177733_e() {
		return centerZ + size / 2;
	}

	public void func_177739_c(double x, double z) {
		centerX = x;
		centerZ = z;
	}

	public void func_177750_a(double newSize) {
		size = newSize;
	}
}
