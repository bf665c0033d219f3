// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraftforge.event.world;

import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.fml.common.eventhandler.Event;

public class ChunkEvent extends Event {
	private final Chunk chunk;

	public ChunkEvent(Chunk chunk) {
		this.chunk = chunk;
	}

	public Chunk getChunk() {
		return chunk;
	}

	public static class Load extends ChunkEvent {
		public Load(Chunk chunk) {
			super(chunk);
		}
	}

	public static class Unload extends ChunkEvent {
		public Unload(Chunk chunk) {
			super(chunk);
		}
	}
}
