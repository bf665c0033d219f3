// Stand-in for the host's class (the game's vertex writer): only what the project's files name,
// plain bodies. It keeps each vertex's position and texture coordinates.
package net.minecraft.client.renderer;

import java.util.Arrays;
import net.minecraft.client.renderer.vertex.VertexFormat;

public class BufferBuilder {
	public int mode;
	public float[][] vertices = new float[16][];
	private int count;
	private float[] next = new float[5];

	public BufferBuilder(int bufferSize) {
	}

	public void func_181668_a(int glMode, VertexFormat format) {
		mode = glMode;
		count = 0;
	}

	public void func_178977_d() {
	}

	public BufferBuilder func_181662_b(double x, double y, double z) {
		next[0] = (float) x;
		next[1] = (float) y;
		next[2] = (float) z;
		return this;
	}

	public void func_178969_c(double x, double y, double z) {
	}

	public BufferBuilder func_181669_b(int red, int green, int blue, int alpha) {
		return this;
	}

	public BufferBuilder func_187314_a(int skyLight, int blockLight) {
		return this;
	}

	public BufferBuilder.State func_181672_a() {
		return new State();
	}

	public class State {
	}

	public BufferBuilder func_187315_a(double u, double v) {
		next[3] = (float) u;
		next[4] = (float) v;
		return this;
	}

	public void func_181675_d() {
		if (count == vertices.length) vertices = Arrays.copyOf(vertices, count * 2);
		vertices[count++] = next.clone();
	}

	public int func_178989_h() {
		return count;
	}

	public void func_178965_a() {
		count = 0;
	}
}
