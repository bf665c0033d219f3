// Stand-in for the host's class (the game's server): only the members the project's files call.
package net.minecraft.server;

public abstract class MinecraftServer {
	private boolean field_71296_Q;
	private volatile boolean field_71317_u = true;

	public void func_71217_p() {
	}

	public boolean func_71278_l() {
		return field_71317_u;
	}
}
