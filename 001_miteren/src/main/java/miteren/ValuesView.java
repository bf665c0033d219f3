package miteren;

import java.util.AbstractCollection;
import java.util.Iterator;

/**
 * Live view of an ArrayHashMap's values.
 */
final class ValuesView extends AbstractCollection
{
	private final ArrayHashMap map;

	public ValuesView(ArrayHashMap map)
	{
		this.map = map;
	}

	@Override
	public final Iterator iterator()
	{
		return new ArrayIterator(map, (byte) 0);
	}

	@Override
	public final int size()
	{
		return map.size;
	}

	@Override
	public final void clear()
	{
		map.clear();
	}
}
