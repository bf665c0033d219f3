// Stand-in for the host's class (the game's vertex writer): only what the project's files name,
// plain bodies that keep no vertices.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.vertex.VertexFormat;

public class BufferBuilder {
	public BufferBuilder(int bufferSize) {
	}

	public void func_181668_a(int glMode, VertexFormat format) {
	}

	public void func_178977_d() {
	}

	public void func_178969_c(double x, double y, double z) {
	}

	public BufferBuilder func_181662_b(double x, double y, double z) {
		return this;
	}

	public BufferBuilder func_181669_b(int red, int green, int blue, int alpha) {
		return this;
	}

	public BufferBuilder func_187315_a(double u, double v) {
		return this;
	}

	public BufferBuilder func_187314_a(int skyLight, int blockLight) {
		return this;
	}

	public void func_181675_d() {
	}

	public int func_178989_h() {
		return 0;
	}

	public BufferBuilder.State func_181672_a() {
		return new State();
	}

	public class State {
	}
}
