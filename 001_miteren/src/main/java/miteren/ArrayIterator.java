package miteren;

public final class ArrayIterator extends ArrayCursor
{
    private ArrayHashMap array2;
    
	@Override
	public final Object next()
	{
		MiscUtil.ensureNext(this);
		// Advances first, then reads the value at the new index.
		return Helpers.valuesOf(array2)[Helpers.nextSlot(this)];
	}

	private ArrayIterator(ArrayHashMap map)
    {
        super(map);
        array2 = map;
    }

	/**
	 * The byte is ignored.
	 */
	public ArrayIterator(ArrayHashMap map, byte b)
	{
		this(map);
	}
}
