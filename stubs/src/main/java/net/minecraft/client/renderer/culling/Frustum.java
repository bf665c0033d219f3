// Stand-in for the host's class (the camera's view volume): only what the project's files name.
package net.minecraft.client.renderer.culling;

public class Frustum implements ICamera {
	public final ClippingHelper field_78552_a;
	public double field_78550_b, field_78551_c, field_78549_d;

	public Frustum() {
		this(ClippingHelperImpl.func_78558_a());
	}

	public Frustum(ClippingHelper clippingHelper) {
		this.field_78552_a = clippingHelper;
	}

	@Override
	public void func_78547_a(double x, double y, double z) {
		field_78550_b = x;
		field_78551_c = y;
		field_78549_d = z;
	}
}
