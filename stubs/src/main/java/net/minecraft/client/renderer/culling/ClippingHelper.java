// Stand-in for the host's class (the view frustum's planes): only what the project's files name.
package net.minecraft.client.renderer.culling;

public class ClippingHelper {
	/** Six planes a, b, c, d: a point p is inside where a*x + b*y + c*z + d > 0 for each. */
	public float[][] field_78557_a = new float[6][4];
}
