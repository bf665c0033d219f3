package miteren;

import java.util.Iterator;

/**
 * Slot cursor over an ObjectHashSet; nextIndex -1 means not yet positioned, lastIndex -1 means
 * nothing to remove.
 */
public abstract class BaseIterator implements Iterator
{
	public final ObjectHashSet set;
	public int nextIndex = -1, lastIndex = -1;

	public BaseIterator(ObjectHashSet set)
	{
		this.set = set;
	}

	@Override
	public boolean hasNext()
	{
		if (nextIndex == -1)
			nextIndex = MiscUtil.occupiedFrom(set.table, lastIndex + 1);
		return nextIndex < set.table.length;
	}

	@Override
	public void remove()
	{
		if (lastIndex == -1)
			throw new IllegalStateException("value already removed, call next first");
		MiscUtil.removeSlot(set, lastIndex);
		// A later entry shifted into the freed slot is visited next.
		if (set.table[lastIndex] != null)
			nextIndex = lastIndex;
		lastIndex = -1;
	}
}
