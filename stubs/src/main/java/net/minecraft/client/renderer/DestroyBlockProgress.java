// Stand-in for the host's class (a block's breaking progress): only what the project's files name.
package net.minecraft.client.renderer;

public class DestroyBlockProgress {
	private int field_82745_f;

	/** The tick of the last update. */
	public int func_82743_f() {
		return field_82745_f;
	}

	public void func_82744_b(int tick) {
		field_82745_f = tick;
	}
}
