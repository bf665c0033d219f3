package miteren;

import java.util.AbstractMap;
import java.util.LinkedHashSet;
import java.util.NoSuchElementException;
import java.util.Set;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

/**
 * Static helpers shared by many parts of the core, grouped by the area that calls them.
 */
public class FcUtils
{
	// ---- int sets, tables and maps used by the GL recorders (IntList, IntOpenTable, ObjectIntMap)

	/**
	 * The smallest power of two that holds n, at least 1.
	 */
	public static int tableSizeFor(int n)
	{
		return n <= 1 ? 1 : Integer.highestOneBit(n - 1) << 1;
	}

	public static int tableSize(int n)
	{
		return tableSizeFor(n);
	}

	public static int roundUp(int n)
	{
		return tableSizeFor(n);
	}

	/**
	 * Slots for expected entries at a load factor of loadTenths/10.
	 */
	public static int capacityFor(int expected, int loadTenths)
	{
		return (int)Math.ceil(expected * 10.0 / loadTenths);
	}

	public static int smoothLoadFactor(int expected, int loadTenths)
	{
		return capacityFor(expected, loadTenths);
	}

	/**
	 * The entries of an ObjectIntMap: each non-null key in values with the int at the same index.
	 */
	public static Set entrySet(ObjectIntMap map)
	{
		Set entries = new LinkedHashSet();
		for (int i = 0; i < map.values.length; i++)
		{
			if (map.values[i] != null)
			{
				entries.add(new AbstractMap.SimpleEntry(map.values[i], map.hashes[i]));
			}
		}
		return entries;
	}

	/**
	 * IntList holds a set of ints in elements[0..size).
	 */
	public static boolean contains(IntList list, int value)
	{
		for (int i = 0; i < list.size; i++)
		{
			if (list.elements[i] == value) return true;
		}
		return false;
	}

	/**
	 * Adds value unless present; returns true when it was added.
	 */
	public static boolean add(IntList list, int value)
	{
		if (contains(list, value)) return false;
		if (list.size == list.elements.length)
		{
			list.elements = java.util.Arrays.copyOf(list.elements, list.elements.length << 1);
		}
		list.elements[list.size++] = value;
		return true;
	}

	/**
	 * Removes value if present; returns true when it was removed.
	 */
	public static boolean remove(IntList list, int value)
	{
		for (int i = 0; i < list.size; i++)
		{
			if (list.elements[i] == value)
			{
				list.elements[i] = list.elements[--list.size];
				return true;
			}
		}
		return false;
	}

	public static IntIterator intIterator(final IntList list)
	{
		return new IntIterator()
		{
			int index;

			@Override
			public boolean hasNext()
			{
				return index < list.size;
			}

			@Override
			public int nextInt()
			{
				if (index >= list.size) throw new NoSuchElementException();
				return list.elements[index++];
			}
		};
	}

	public static Object lookup(Int2ObjectOpenHashMap map, int key)
	{
		return map.get(key);
	}

	public static Object find(Int2ObjectOpenHashMap map, int key)
	{
		return map.get(key);
	}

	public static boolean containsKey(Int2ObjectOpenHashMap map, int key)
	{
		return map.containsKey(key);
	}

	/**
	 * Returns the previous value, or null.
	 */
	public static Object putEntry(Int2ObjectOpenHashMap map, int key, Object value)
	{
		return map.put(key, value);
	}

	/**
	 * IntOpenTable as a sorted pool of free ids in table[0..size).
	 */
	public static int length(IntOpenTable table)
	{
		return table.size;
	}

	public static int elementAt(IntOpenTable table, int index)
	{
		if (index >= table.size) throw new IndexOutOfBoundsException(index + " >= " + table.size);
		return table.table[index];
	}

	/**
	 * Takes count ids starting at index pos out of the pool and returns the first of them.
	 */
	public static int allocateRange(IntOpenTable table, int pos, int count)
	{
		int first = elementAt(table, pos);
		elementAt(table, pos + count - 1);
		System.arraycopy(table.table, pos + count, table.table, pos, table.size - pos - count);
		table.size -= count;
		table.modCount++;
		return first;
	}

	/**
	 * Appends ids first..first+count-1 after the pool's last entry.
	 */
	public static void addRange(IntOpenTable table, int first, int count)
	{
		if (table.size + count > table.table.length)
		{
			table.table = java.util.Arrays.copyOf(table.table, tableSize(table.size + count));
		}
		for (int i = 0; i < count; i++)
		{
			table.table[table.size++] = first + i;
		}
		table.modCount++;
	}

	public static int min(int a, int b)
	{
		return Math.min(a, b);
	}

	public static double clampDepth(double depth)
	{
		return depth < 0 ? 0 : depth > 1 ? 1 : depth;
	}
}
