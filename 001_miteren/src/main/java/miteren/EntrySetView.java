/*
 * Entry-set view backed directly by an ArrayHashMap: clear, contains and remove act on the map
 * itself, and iteration uses ArrayHashMapEntryIterator, so changes show in both.
 */
package miteren;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

final class EntrySetView extends AbstractSet
{
	private ArrayHashMap map;

	@Override
	public final void clear()
	{
		map.clear();
	}

	@Override
	public final boolean contains(Object object)
	{
		if (object instanceof Map.Entry)
		{
			Map.Entry entry = (Map.Entry) object;
			Object p = map.get(entry.getKey());
			// An entry matches when the map's value for its key equals the entry's value, with a
			// null lookup matching only a null entry value.
			return p == null ? entry.getValue() == null : p.equals(entry.getValue());
		}
		return false;
	}

	@Override
	public final Iterator iterator()
	{
		return new ArrayHashMapEntryIterator(map, (byte) 0);
	}

	@Override
	public final boolean remove(Object object)
	{
		if (!contains(object))
		{
			return false;
		}
		Map.Entry entry = (Map.Entry) object;
		// Reached only after contains succeeded, so an entry whose value differs from the mapped
		// one leaves the map untouched.
		map.remove(entry.getKey());
		return true;
	}

	@Override
	public final int size()
	{
		return MiscUtil.mapSize(map);
	}

	public EntrySetView(ArrayHashMap map)
	{
		this(map, (byte) 0);
	}

	private EntrySetView(ArrayHashMap map, byte b)
	{
		this.map = map;
	}
}
