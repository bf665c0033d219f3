// Stand-in for the host's class (the game's server chunk provider): loaded chunks by packed x/z.
package net.minecraft.world.gen;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.Collection;

import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;

public class ChunkProviderServer implements IChunkProvider {
	public final Long2ObjectMap<Chunk> field_73244_f = new Long2ObjectOpenHashMap<>();

	@Override
	public Chunk func_186026_b(int x, int z) {
		return field_73244_f.get((long) x & 4294967295L | ((long) z & 4294967295L) << 32);
	}

	public Collection<Chunk> func_189548_a() {
		return field_73244_f.values();
	}
}
