// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer;

import java.nio.ByteBuffer;
import net.minecraft.client.renderer.vertex.VertexFormat;

public class BufferBuilder {
	private ByteBuffer field_179001_a;

	public BufferBuilder(int bufferSize) {
		this.field_179001_a = ByteBuffer.allocateDirect(bufferSize);
	}

	public void func_181668_a(int mode, VertexFormat format) {
	}

	public BufferBuilder func_181669_b(int red, int green, int blue, int alpha) {
		return this;
	}

	public BufferBuilder func_187315_a(double u, double v) {
		return this;
	}

	public BufferBuilder func_181662_b(double x, double y, double z) {
		return this;
	}

	public void func_181675_d() {
	}

	public void func_178977_d() {
	}

	public void func_178969_c(double x, double y, double z) {
	}

	public int func_178989_h() {
		return 0;
	}

	public State func_181672_a() {
		return new State();
	}

	public class State {
	}
}
