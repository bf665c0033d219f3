// Stand-in for the host's interface (the game's chunk provider): only the members the project's files call.
package net.minecraft.world.chunk;

public interface IChunkProvider {
	Chunk func_186026_b(int x, int z);
}
