// Stand-in for the host's class (the game's world renderer setup): only what the project's files
// name, plain bodies.
package net.minecraft.client.renderer;

public class EntityRenderer {
	/** Turns the light map texture (unit 1) on for the world's layers. */
	public void func_180436_i() {
	}

	public void func_175072_h() {
	}
}
