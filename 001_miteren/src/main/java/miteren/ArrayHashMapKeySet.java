/*
 * Set view over the keys of an ArrayHashMap. Clearing, membership and removal go straight to the
 * map, while size and iteration are read through MiscUtil helpers, so the view keeps no state
 * beyond the map reference.
 */
package miteren;

import java.util.AbstractSet;
import java.util.Iterator;

final class ArrayHashMapKeySet extends AbstractSet
{
	public final ArrayHashMap map;

	private ArrayHashMapKeySet(ArrayHashMap map)
	{
		super();
		this.map = map;
	}

	public ArrayHashMapKeySet(ArrayHashMap map, byte tag)
	{
		this(map);
	}

	@Override
	public final void clear()
	{
		map.clear();
	}

	@Override
	public final Iterator iterator()
	{
		return MiscUtil.keyIterator(this);
	}

	@Override
	public final boolean remove(Object o)
	{
		// Whether a key was removed is found by comparing the size before and after map.remove;
		// removing an absent key leaves the size unchanged, so the result is false.
		int s = this.size();
		map.remove(o);
		if (this.size() != s)
			return true;
		else
			return false;
	}

	@Override
	public final int size()
	{
		return MiscUtil.mapSize(map);
	}

	@Override
	public final boolean contains(Object o)
	{
		return map.containsKey(o);
	}
}
