// Stand-in for the host's class (Forge's dimension registry): only the members the project's files call.
package net.minecraftforge.common;

import java.util.Hashtable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public class DimensionManager {
	private static final Hashtable<Integer, WorldServer> worlds = new Hashtable<>();
	private static final ConcurrentMap<World, World> weakWorldMap = new ConcurrentHashMap<>();

	public static Integer[] getIDs() {
		return worlds.keySet().toArray(new Integer[0]);
	}
}
