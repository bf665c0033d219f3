package net.minecraft.world.chunk;

/**
 * Stand-in for the host game's IChunkProvider.
 */

public interface IChunkProvider {
	/** The loaded chunk at these chunk coordinates, or null. */
	Chunk func_186026_b(int x, int z);
}
