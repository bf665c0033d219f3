// Stand-in for the host game's server (the game cannot be had): its main prints what it got; the
// rest are only the members the project's files call.
package net.minecraft.server;

public abstract class MinecraftServer {
	private boolean field_71296_Q;
	private volatile boolean field_71317_u = true;

	public static void main(String[] args) {
		System.out.println("game server main: " + String.join(" ", args));
	}

	public void func_71217_p() {
	}

	public boolean func_71278_l() {
		return field_71317_u;
	}
}
