// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer.vertex;

public class VertexFormatElement {
	private final int size;

	public VertexFormatElement(int size) {
		this.size = size;
	}

	public int func_177368_f() {
		return size;
	}
}
