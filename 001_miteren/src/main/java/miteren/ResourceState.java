/*
 * Mutable record holding named resource data in typed arrays, plus a count and two byte fields;
 * the copy constructor duplicates every field.
 */
package miteren;

import java.util.Arrays;

final class ResourceState
{
	static final boolean assertionsOff;
	
	public String name;

	public int[] ints;

	public String[] strings;

	public String[] labels;

	public float[] floats;

	public long[] longs;

	public int count;

	public byte small = 0;

	public byte flag;

	public byte[] bytes;

	/**
	 * Each non-null array is copied with Arrays.copyOf, so later writes to either object's arrays
	 * do not reach the other. Null arrays stay null, and array elements such as strings are
	 * shared.
	 */
	public ResourceState(ResourceState that)
	{
		this.name = that.name;
		this.small = that.small;
		this.flag = that.flag;
		if (that.ints != null)
		{
			this.ints = Arrays.copyOf(that.ints, that.ints.length);
		}
		if (that.strings != null)
		{
			this.strings = Arrays.copyOf(that.strings, that.strings.length);
		}
		if (that.labels != null)
		{
			this.labels = Arrays.copyOf(that.labels, that.labels.length);
		}
		if (that.floats != null)
		{
			this.floats = Arrays.copyOf(that.floats, that.floats.length);
		}
		if (that.longs != null)
		{
			this.longs = Arrays.copyOf(that.longs, that.longs.length);
		}
		this.count = that.count;
		if (that.bytes != null)
		{
			this.bytes = Arrays.copyOf(that.bytes, that.bytes.length);
		}
	}

	public ResourceState()
	{
	}

	static {
		// Captured once when the class loads; it is true when assertions are disabled for this
		// class.
		assertionsOff = !ResourceState.class.desiredAssertionStatus();

		new ResourceState();
	}
}
