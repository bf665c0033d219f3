/*
 * Holds scratch buffers to be reused: two int tables that start at 1024, a long bit set sized
 * 215296, and a mutable block position.
 */
package miteren;

import net.minecraft.util.math.BlockPos;

final class BufferPool {
	public final IntOpenTable lightQueue;
	public final LongBitSet visited;
	public final BlockPos.MutableBlockPos mutablePos;
	public final IntOpenTable secondQueue;

	public BufferPool() {
		this.mutablePos = new BlockPos.MutableBlockPos();
		this.secondQueue = new IntOpenTable(1024);
		this.lightQueue = new IntOpenTable(1024);
		this.visited = new LongBitSet(215296);
	}
}
