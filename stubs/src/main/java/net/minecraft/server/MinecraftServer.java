// Stand-in for the host game's server (the game cannot be had): its main prints what it got, and
// it has only the members the project's files call.
package net.minecraft.server;

import net.minecraft.server.management.PlayerList;

public abstract class MinecraftServer {
	private boolean field_71296_Q;
	private volatile boolean field_71317_u = true;

	public static void main(String[] args) {
		System.out.println("game server main: " + String.join(" ", args));
		net.minecraftforge.fml.common.Loader.instance().loadMods();
	}

	public void func_71217_p() {
	}

	public boolean func_71278_l() {
		return field_71317_u;
	}
	private Thread field_175590_aa;

	/** True when called on the server's own thread. */
	public boolean func_152345_ab() {
		return Thread.currentThread() == field_175590_aa;
	}

	private final PlayerList field_71318_t = new PlayerList();

	public boolean func_71262_S() {
		return false;
	}

	public PlayerList func_184103_al() {
		return field_71318_t;
	}
}
