// Stand-in for the host game's client main (the game cannot be had): prints what it got, and loads
// LWJGL, whose natives come from the launcher's native directories as in the real game, then has
// Forge load the mods.
package net.minecraft.client.main;

import org.lwjgl.Sys;

public class Main {
	public static void main(String[] args) {
		System.out.println("game client main: " + String.join(" ", args));
		System.out.println("game client main: LWJGL " + Sys.getVersion() + " natives loaded");
		net.minecraftforge.fml.common.Loader.instance().loadMods();
	}
}
