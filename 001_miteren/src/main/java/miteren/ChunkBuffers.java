/*
 * Holds scratch storage for chunk work, all allocated up front in the constructor: two 65536-bit
 * sets for blocks and light, fifteen 65792-bit section sets, a 4096-entry long array (16 * 16 *
 * 16) and one reusable mutable position.
 */
package miteren;

import net.minecraft.util.math.BlockPos;

final class ChunkBuffers {
	
	public final long[] bitmap;
	public final LongBitSet[] sectionBuffers;
	public final LongBitSet blockBuffer, lightBuffer;
	public final BlockPos.MutableBlockPos mutablePos;
	
	public ChunkBuffers() {
		mutablePos = new BlockPos.MutableBlockPos();
		blockBuffer = new LongBitSet(65536);
		lightBuffer = new LongBitSet(65536);
		sectionBuffers = new LongBitSet[15];
		bitmap = new long[16 * 16 * 16];
		for (int i = 0;i<15;i++) {
			sectionBuffers[i] = new LongBitSet(65792);
		}
	}
}
