// Stand-in for the host's class (the frustum read from GL's matrices): only what the project's files name.
package net.minecraft.client.renderer.culling;

public class ClippingHelperImpl extends ClippingHelper {
	private static final ClippingHelperImpl field_78563_e = new ClippingHelperImpl();

	/** getInstance: the one helper, its planes read anew. */
	public static ClippingHelper func_78558_a() {
		field_78563_e.func_78560_b();
		return field_78563_e;
	}

	/** Reads the matrices and computes the planes; the stand-in takes field_78554_d as it is. */
	public void func_78560_b() {
	}
}
