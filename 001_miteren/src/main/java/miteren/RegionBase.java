package miteren;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A buffer of totalBytes handed out in whole chunks of chunkBytes: first fit over the free ranges,
 * which merge again when freed. The GL buffer (and vertex array) behind it is made on first upload.
 */
class RegionBase
{
	public final int totalBytes, chunkBytes;
	/** Chunks in use. */
	public int used;
	public int bufferId, vertexArray;
	/** Free ranges: first chunk to chunk count. */
	private final TreeMap<Integer, Integer> free = new TreeMap<Integer, Integer>();

	RegionBase(int totalBytes, int chunkBytes)
	{
		this.totalBytes = totalBytes;
		this.chunkBytes = chunkBytes;
		free.put(0, totalBytes / chunkBytes);
	}

	/**
	 * The first of count free chunks, now in use, or -1 when no free range is that long.
	 */
	public int allocate(int count)
	{
		for (Iterator<Map.Entry<Integer, Integer>> i = free.entrySet().iterator(); i.hasNext();)
		{
			Map.Entry<Integer, Integer> range = i.next();
			if (range.getValue() >= count)
			{
				int first = range.getKey();
				i.remove();
				if (range.getValue() > count)
				{
					free.put(first + count, range.getValue() - count);
				}
				used += count;
				return first;
			}
		}
		return -1;
	}

	/**
	 * Gives back count chunks from first, joined with the free ranges they touch.
	 */
	public void free(int first, int count)
	{
		used -= count;
		Map.Entry<Integer, Integer> before = free.floorEntry(first);
		if (before != null && before.getKey() + before.getValue() == first)
		{
			first = before.getKey();
			count += before.getValue();
		}
		Integer after = free.remove(first + count);
		free.put(first, after == null ? count : count + after);
	}
}
