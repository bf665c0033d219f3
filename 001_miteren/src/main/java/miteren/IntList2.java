/*
 * Growable int list whose first size entries of elements are in use. It starts on the shared empty
 * array and records the requested initial capacity. equals and hashCode read only those first size
 * entries, so spare capacity never affects them.
 */
package miteren;

import java.util.Iterator;

public final class IntList2 implements Iterable
{
	public static final int[] EMPTY = new int[0];
	public int size;
	public final int initialCapacity;
	public int[] elements;

	@Override
	public final Iterator iterator()
	{
		return MiscUtil.intIterator(this);
	}

	@Override
	public final boolean equals(Object rhs)
	{
		if (!(rhs instanceof IntList2))
			return false;
		// Equal sizes guarantee that rhs holds at least size used entries for the loop to read.
		if (((IntList2) rhs).size != size)
			return false;

		for (int i = 0, size = this.size; i < size; ++i)
			if (((IntList2) rhs).elements[i] != elements[i])
				return false;
		return true;
	}

	@Override
	public final int hashCode()
	{
		int hash = 1;
		// Uses the 31-multiplier list scheme: for [2, 3], 1*31+2 = 33, then 33*31+3 = 1026.
		for (int i = 0, size = this.size; i < size; ++i)
			hash = hash * 31 + elements[i];
		return hash;
	}

	public IntList2()
	{
		this(16);
	}

	public IntList2(int initialCapacity)
	{
		this.initialCapacity = initialCapacity;
		elements = EMPTY;
	}
}
