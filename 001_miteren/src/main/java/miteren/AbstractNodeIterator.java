package miteren;

import java.util.Iterator;

/**
 * Walks the occupied slots of an ObjectHashSet2 in table order; slot is the next one to return.
 */
public abstract class AbstractNodeIterator implements Iterator
{
	public int slot;
	private final ObjectHashSet2 set;

	AbstractNodeIterator(ObjectHashSet2 set, byte unused)
	{
		this.set = set;
		this.slot = nextOccupied(set.table, 0);
	}

	static int nextOccupied(Object[] table, int from)
	{
		while (from < table.length && table[from] == null)
			from++;
		return from;
	}

	@Override
	public boolean hasNext()
	{
		return slot < set.table.length;
	}
}
