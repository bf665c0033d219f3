// Stand-in for the host's class (the game): only the members the project's files call, plain bodies.
package net.minecraft.client.multiplayer;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

public class ChunkProviderClient {
	private final Long2ObjectMap<Object> field_73236_b = new Long2ObjectOpenHashMap<>();
}
