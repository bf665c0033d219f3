// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer.vertex;

import java.util.ArrayList;
import java.util.List;

public class VertexFormat {
	private final List<VertexFormatElement> field_177355_b = new ArrayList<>();
	private int field_177356_c;

	public VertexFormat func_181721_a(VertexFormatElement element) {
		field_177355_b.add(element);
		field_177356_c += element.func_177368_f();
		return this;
	}

	public int func_177338_f() {
		return field_177356_c;
	}
}
