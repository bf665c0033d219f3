// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraftforge.event.world;

import net.minecraft.world.chunk.Chunk;

public class ChunkDataEvent extends ChunkEvent {
	public ChunkDataEvent(Chunk chunk) {
		super(chunk);
	}

	public static class Load extends ChunkDataEvent {
		public Load(Chunk chunk) {
			super(chunk);
		}
	}
}
