package net.minecraft.util.math;

/** Stand-in for the host's class (the game): only the members the project's files call, plain bodies. */

public class Vec3d {
	public static final Vec3d field_186680_a = new Vec3d(0, 0, 0);

	public final double field_72450_a;
	public final double field_72448_b;
	public final double field_72449_c;

	public Vec3d(double x, double y, double z) {
		field_72450_a = x;
		field_72448_b = y;
		field_72449_c = z;
	}
}
