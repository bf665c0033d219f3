package miteren;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Shared static helpers.
 */
public final class FcUtils
{
	// ---- tables: ObjectHashMap, ArrayHashMap, ObjectIntMap, ObjectHashSet and IntList, their
	// cursors and iterators (slot search and shifting are MiscUtil's) ----

	public static Object freeKey()
	{
		return null;
	}

	public static Object nullMarker()
	{
		return null;
	}

	public static Object[] keysOf(ObjectHashMap map)
	{
		return map.keys;
	}

	public static void advance(SlotIterator it)
	{
		it.nextIndex = MiscUtil.occupiedFrom(it.set.keys, it.lastIndex + 1);
	}

	public static Object removeAt(ObjectHashMap map, int slot)
	{
		if (map.keys[slot] == null)
			return null;
		Object old = map.values[slot];
		MiscUtil.shiftOut(map.keys, map.hashes, null, map.values, slot);
		--map.size;
		return old;
	}

	public static int findSlot(ArrayHashMap map, Object key)
	{
		return MiscUtil.slotIn(map.keys, null, key, key.hashCode());
	}

	public static void rehash(ArrayHashMap map)
	{
		Object[] keys = map.keys;
		map.keys = new Object[keys.length << 1];
		map.values = MiscUtil.moveAll(keys, null, map.values, map.keys, null);
	}

	public static Object removeAt(ArrayHashMap map, int slot)
	{
		if (map.keys[slot] == null)
			return null;
		Object old = map.values[slot];
		MiscUtil.shiftOut(map.keys, null, null, map.values, slot);
		--map.size;
		return old;
	}

	/**
	 * The slot array of the map, which marks occupied slots (values may be null).
	 */
	public static Object[] valuesOf(ArrayHashMap map)
	{
		return map.keys;
	}

	public static void advanceCursor(ArrayCursor it)
	{
		it.nextIndex = MiscUtil.occupiedFrom(it.map.keys, it.lastIndex + 1);
	}

	public static Object[] getValues(ObjectIntMap map)
	{
		return map.values;
	}

	public static Object getDefaultValue(ObjectIntMap map)
	{
		return null;
	}

	public static void advance(ArrayIterator2 it)
	{
		it.index = MiscUtil.occupiedFrom(it.owner.values, it.lastIndex + 1);
	}

	public static void removeAt(ObjectIntMap map, int slot)
	{
		if (map.values[slot] != null)
		{
			MiscUtil.shiftOut(map.values, null, map.hashes, null, slot);
			--map.size;
		}
	}

	/**
	 * A snapshot of the key/int pairs.
	 */
	public static Set entrySet(ObjectIntMap map)
	{
		Set entries = new LinkedHashSet();
		for (int i = 0; i < map.values.length; ++i)
			if (map.values[i] != null)
				entries.add(new java.util.AbstractMap.SimpleImmutableEntry(map.values[i], map.hashes[i]));
		return entries;
	}

	public static Object nextElement(ElementIterator it)
	{
		MiscUtil.ensureNext(it);
		int slot = MiscUtil.nextSlot(it);
		return MiscUtil.entry(it.source, it.source.keys[slot], it.source.values[slot]);
	}

	public static Object nextValue(ForwardIterator it)
	{
		MiscUtil.ensureNext(it);
		return it.owner2.keys[MiscUtil.nextSlot(it)];
	}

	public static Object nextElement(ModelIterator it)
	{
		MiscUtil.ensureNext(it);
		Object element = it.source.table[it.lastIndex = it.nextIndex];
		it.nextIndex = MiscUtil.occupiedFrom(it.source.table, it.lastIndex + 1);
		return element;
	}

	/**
	 * Walks the stored values, skipping slots that hold the list's fill value.
	 */
	public static IntIterator intIterator(final IntList list)
	{
		return new IntIterator()
		{
			private int index = -1;
			private int last = -1;

			public boolean hasNext()
			{
				if (index == -1)
					index = skip(last + 1);
				return index < list.elements.length;
			}

			public int nextInt()
			{
				MiscUtil.ensureNext(this);
				last = index;
				index = skip(last + 1);
				return list.elements[last];
			}

			private int skip(int from)
			{
				while (from < list.elements.length && list.elements[from] == list.fillValue)
					++from;
				return from;
			}
		};
	}
}
