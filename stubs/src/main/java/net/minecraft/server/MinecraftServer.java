// Stand-in for the host game's MinecraftServer (the game cannot be had).
package net.minecraft.server;

/**
 * Stand-in for the host game's MinecraftServer: only the members the core calls.
 */
public abstract class MinecraftServer {
	public static void main(String[] args) {
		System.out.println("game server main: " + String.join(" ", args));
	}

	private Thread field_175590_aa;

	/** True when called on the server's own thread. */
	public boolean func_152345_ab() {
		return Thread.currentThread() == field_175590_aa;
	}
}
