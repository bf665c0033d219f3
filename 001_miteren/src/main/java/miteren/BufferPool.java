package miteren;

import net.minecraft.util.math.BlockPos;

/**
 * Holds reusable scratch buffers. All fields are final, so a pool keeps the same instances for
 * life.
 */
final class BufferPool {
	public final IntOpenTable solidBuffer;
	public final LongBitSet chunkCache;
	public final BlockPos.MutableBlockPos mutablePos;
	public final IntOpenTable translucentBuffer;

	public BufferPool() {
		this.mutablePos = new BlockPos.MutableBlockPos();
		this.translucentBuffer = new IntOpenTable(1024);
		this.solidBuffer = new IntOpenTable(1024);
		this.chunkCache = new LongBitSet(215296);
	}
}
