// Stand-in for the host game's server (the game cannot be had): its main prints what it got.
package net.minecraft.server;

public abstract class MinecraftServer {
	public static void main(String[] args) {
		System.out.println("game server main: " + String.join(" ", args));
	}
}
