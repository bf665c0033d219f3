package miteren;

/**
 * Entry iterator of an ArrayHashMap; setValue on an entry writes through to the map.
 */
public final class ArrayHashMapEntryIterator extends ArrayCursor
{
	public ArrayHashMapEntryIterator(ArrayHashMap map, byte b)
	{
		super(map);
	}

	@Override
	public final Object next()
	{
		MiscUtil.ensureNext(this);
		int slot = Helpers.nextSlot(this);
		return MiscUtil.entry(map, map.keys[slot], map.values[slot]);
	}
}
