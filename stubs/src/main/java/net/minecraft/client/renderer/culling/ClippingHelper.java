// Stand-in for the host's class (the view frustum's planes): only what the project's files name.
package net.minecraft.client.renderer.culling;

public class ClippingHelper {
	/** Six planes a, b, c, d: a point p is inside where a*x + b*y + c*z + d > 0 for each. */
	public float[][] field_78557_a = new float[6][4];
	/** The projection times the model-view matrix, column by column. */
	public float[] field_78554_d = new float[16];
	/** Added by the core's class patches: the frustum's bounding box and its near and far centres. */
	public double FCa0, FCa1, FCa2, FCa3, FCa4, FCa5, FCa6, FCa7, FCa8, FCa9, FCa10, FCa11;

	public boolean func_78553_a(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		return true;
	}
}
