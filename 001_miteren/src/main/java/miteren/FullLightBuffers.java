package miteren;

import net.minecraft.util.math.BlockPos;

/**
 * Scratch space of the full light rebuild of one chunk (16 sections of 4096 blocks): opaque and
 * sky-blocking blocks, one set per light level 1 to 15, and the opacity of each block in 4 bits.
 */
final class FullLightBuffers
{
	public final BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();
	public final LongBitSet opaque = new LongBitSet(65536);
	public final LongBitSet skyOpaque = new LongBitSet(65536);
	public final LongBitSet[] levels = new LongBitSet[15];
	public final long[] opacities = new long[4096];

	FullLightBuffers()
	{
		for (int i = 0; i < levels.length; ++i)
			levels[i] = new LongBitSet(65536);
	}
}
