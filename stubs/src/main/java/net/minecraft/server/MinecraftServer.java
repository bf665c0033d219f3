// Stand-in for the host game's MinecraftServer (the game cannot be had).
package net.minecraft.server;

/**
 * Stand-in for the host game's MinecraftServer: only the members the core calls; its main prints
 * what it got.
 */
public abstract class MinecraftServer {
	private boolean field_71296_Q;
	private volatile boolean field_71317_u = true;

	public static void main(String[] args) {
		System.out.println("game server main: " + String.join(" ", args));
	}

	private Thread field_175590_aa;

	/** True when called on the server's own thread. */
	public boolean func_152345_ab() {
		return Thread.currentThread() == field_175590_aa;
	}

	public void func_71217_p() {
	}

	public boolean func_71278_l() {
		return field_71317_u;
	}
}
