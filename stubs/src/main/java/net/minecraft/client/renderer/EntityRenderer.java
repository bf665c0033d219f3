// Stand-in for the host's type of the same name (the world's frame renderer): only the members the project's files call, plain bodies.
package net.minecraft.client.renderer;

public class EntityRenderer {
	/** Turns the light map texture on for the chunk layers. */
	public void func_180436_i() {
	}

	public void func_175072_h() {
	}
}
