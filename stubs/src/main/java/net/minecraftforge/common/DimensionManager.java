// Stand-in for the host's class (Forge's dimension registry): only the members the project's files call.
package net.minecraftforge.common;

import com.google.common.collect.HashMultiset;
import com.google.common.collect.Multiset;
import java.util.Hashtable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public class DimensionManager {
	private static final Hashtable<Integer, WorldServer> worlds = new Hashtable<>();
	private static final ConcurrentMap<World, World> weakWorldMap = new ConcurrentHashMap<>();
	private static final Multiset<Integer> leakedWorlds = HashMultiset.create();

	/** The server's call each tick: with check, first counts each world of the weak map that no dimension holds as leaked. */
	public static Integer[] getIDs(boolean check) {
		if (check) {
			for (World world : weakWorldMap.keySet()) {
				if (!worlds.containsValue(world)) leakedWorlds.add(System.identityHashCode(world));
			}
		}
		return getIDs();
	}

	public static Integer[] getIDs() {
		return worlds.keySet().toArray(new Integer[0]);
	}
}
