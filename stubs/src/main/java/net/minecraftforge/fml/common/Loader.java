// Stand-in for the host's Forge Loader (Forge cannot be had): the game's main calls it where the game
// loads mods; it constructs the mod containers and tells them.
package net.minecraftforge.fml.common;

import java.util.ArrayList;
import java.util.List;

public class Loader {
	private static Loader instance;

	public static Loader instance() {
		if (instance == null) instance = new Loader();
		return instance;
	}

	public void loadMods() {
		System.out.println("forge loader: constructing mod containers");
		for (ModContainer mod : identifyMods()) {
			System.out.println("forge loader: mod container " + mod.getClass().getName());
		}
	}

	private List<ModContainer> identifyMods() {
		List<ModContainer> mods = new ArrayList<>();
		ModMetadata md = new ModMetadata();
		md.modId = "minecraft";
		mods.add(new DummyModContainer(md));
		return mods;
	}
}
