/*
 * Iterates an ArrayHashMap's values: the ArrayCursor state picks the next slot and next reads that
 * slot from the map's value array.
 */
package miteren;

public final class ArrayIterator extends ArrayCursor
{
    private ArrayHashMap source;
    
	@Override
	public final Object next()
	{
		MiscUtil.ensureNext(this);
		return Helpers.valuesOf(source)[Helpers.nextSlot(this)];
	}

	private ArrayIterator(ArrayHashMap map)
    {
        super(map);
        source = map;
    }

	public ArrayIterator(ArrayHashMap map, byte b)
	{
		this(map);
	}
}
