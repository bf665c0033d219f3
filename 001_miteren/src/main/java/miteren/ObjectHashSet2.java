/*
 * Open-addressed hash set of non-null elements stored directly in table, with count holding the
 * number of filled slots. MiscUtil.findSetSlot returns the slot holding an element or an empty
 * slot for it: add fills that empty slot, and remove passes the slot to MiscUtil.removeSetSlot.
 * Once count exceeds table.length * loadFactor / 16, MiscUtil.rehashSet is called. Most bulk
 * operations are built from these single-element calls; retainAll also scans slots directly.
 */
package miteren;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class ObjectHashSet2 implements Set
{
	private int loadFactor;
	public final static Object NULL_ELEMENT = null;
	public int count;
	public Object[] table;

	@Override
	public final boolean add(Object o)
	{
		// add rejects null, while contains and remove treat null as absent and return false.
		if (o == null)
			throw new IllegalArgumentException("invalid key: " + o);

		int slot = MiscUtil.findSetSlot(this, o);

		if (table[slot] == null)
		{
			table[slot] = o;
			count += 1;
			if (count > table.length * loadFactor / 16)
				MiscUtil.rehashSet(this);
			return true;
		}
		else
			return false;
	}

	@Override
	public final boolean isEmpty()
	{
		if (count == 0)
			return true;
		else
			return false;
	}

	@Override
	public final boolean contains(Object o)
	{
		if (o == null)
			return false;
		int slot = MiscUtil.findSetSlot(this, o);
		if (table[slot] != null)
			return true;
		else
			return false;
	}

	@Override
	public final Iterator iterator()
	{
		return new NodeIterator(this, (byte) 0);
	}

	@Override
	public final Object[] toArray()
	{
		return toArray(new Object[count]);
	}

	@Override
	public final Object[] toArray(Object[] out)
	{
		// Follows the Collection.toArray contract: an array that is too small is replaced, and a
		// larger one gets null in the slot after the last element.
		if (out.length < count)
			out = new Object[count];

		int cursor = 0;

		int i = 0;
		// Elements come out in table slot order, not insertion order.
		for (int length = table.length; i < length; ++i)
		{
			Object element;
			if ((element = table[i]) != null)
				out[cursor++] = element;
		}

		assert cursor == count;
		if (out.length > count)
			out[count] = null;

		return out;
	}

	@Override
	public final boolean remove(Object o)
	{
		if (o == null)
			return false;

		int slot = MiscUtil.findSetSlot(this, o);
		return MiscUtil.removeSetSlot(this, slot);
	}

	@Override
	public final boolean containsAll(Collection clctn)
	{
		Iterator it = clctn.iterator();
		while (it.hasNext())
			if (!contains(it.next()))
				return false;
		return true;
	}

	@Override
	public final boolean addAll(Collection clctn)
	{
		boolean result = false;
		Iterator it = clctn.iterator();
		while (it.hasNext())
			result |= add(it.next());
		return result;
	}

	@Override
	public final boolean retainAll(Collection clctn)
	{
		boolean changed = false;

		// With a Set or a collection of fewer than 20 elements, asking the argument's contains for
		// each element is cheap enough, so misses are removed during the scan.
		if (clctn instanceof Set || clctn.size() < 20)
		{
			for (int i = 0; i < table.length; ++i)
			{
				Object element;
				if ((element = table[i]) == null)
					continue;
				if (!clctn.contains(element))
				{
					changed = true;
					// The i-- makes the loop revisit this slot, because removal can move another
					// element into it; without it that element would be skipped.
					MiscUtil.removeSetSlot(this, i--);
				}
			}
		}
		else
		{
			// For a large non-set collection, each of its elements marks the slot it maps to here.
			// Elements not in this set mark empty slots, which the scan skips anyway. Filled slots
			// left unmarked hold the elements to drop.
			boolean[] retainedSlots = new boolean[table.length];
			Iterator it = clctn.iterator();
			while (it.hasNext())
				retainedSlots[MiscUtil.findSetSlot(this, it.next())] = true;
			// Removal is deferred to a second pass so the scan above never sees slots move under
			// it.
			Object[] deadnodes = new Object[table.length];
			int c = 0;

			for (int i = 0; i < table.length; ++i)
			{
				Object node = table[i];
				if (node == null || retainedSlots[i])
					continue;
				deadnodes[c++] = node;
			}

			changed = c > 0;
			for (int i = 0; i < c; ++i)
				remove(deadnodes[i]);
		}
		return changed;
	}

	@Override
	public final boolean removeAll(Collection clctn)
	{
		// An empty argument returns false at once.
		if (clctn.isEmpty())
			return false;
		boolean changed = false;
		Iterator it = clctn.iterator();

		while (it.hasNext())
		{
			// The |= keeps changed true after any successful removal while every later element is
			// still removed.
			changed |= remove(it.next());
		}
		return changed;
	}

	@Override
	public final void clear()
	{
		// clear keeps the current table length and only empties the slots.
		Arrays.fill(table, null);
		count = 0;
	}

	@Override
	public final int size()
	{
		return count;
	}

	@Override
	public final String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append('[');
		for (Object obj : this)
		{
			// The separator test works as in ObjectHashMap: only the first element follows a lone
			// bracket.
			sb.append(sb.length() > 1 ? ", " : "");
			sb.append(obj);
		}
		sb.append(']');
		return sb.toString();
	}

	public ObjectHashSet2()
	{
		// Sized the same way as ObjectHashMap, with the same tenth-of-sixteen load factor.
		int capacity = MiscUtil.tableSize(MiscUtil.ceilDiv(160, 10));
		this.loadFactor = 10;
		this.table = new Object[capacity];
	}
}
