package miteren;

import net.minecraft.world.chunk.Chunk;

/**
 * One 16-block section of the chunk grid; run() builds its vertices on a worker.
 */
final class RenderSection implements Runnable
{
	public final SectionGrid column;
	/** The section's slot in column.sections, lastUpdate and heightMap. */
	public int index;
	public final int y;
	public volatile Chunk chunk;
	/** The last build, set by the worker and uploaded on the GL thread. */
	public volatile SectionBuildResult buildResult;
	/** Handed to the worker pool and not yet drained. */
	public boolean queued;
	/** One bit per render layer with uploaded vertices. */
	public int layerMask;
	/** Per layer (A to D): the vertex count in the low 32 bits, the first vertex in the high 32. */
	public long slotBitsA, slotBitsB, slotBitsC, slotBitsD;
	/** Per layer the region index: layers 0 and 1 in A's low and high half, 2 and 3 in B's. */
	public long regionIndicesA, regionIndicesB;

	public RenderSection(SectionGrid column, int index, int y)
	{
		this.column = column;
		this.index = index;
		this.y = y;
	}

	/**
	 * Builds the section and queues it for upload; the stamp read first tells the GL thread
	 * whether the section still shows the chunk it was built from.
	 */
	@Override
	public void run()
	{
		SectionBuildResult result = new SectionBuildResult(this);
		long[] flags = column.lastUpdate;
		int slot = index;
		// A section dropped by a smaller grid may point past the new arrays; its result is dropped.
		result.timestamp = slot < flags.length ? flags[slot] & ClientHooks.STAMP_MASK : -1;
		Chunk built = chunk;
		try
		{
			if (built != null)
			{
				ClientHooks.buildSection(this, built, result);
			}
		}
		finally
		{
			buildResult = result;
			synchronized (column.queue)
			{
				column.queue.add(this);
			}
		}
	}
}
