/*
 * Key that pairs an int index with a ConstantValue; it is equal only to objects of exactly this
 * class with an equal index and value.
 */
package miteren;

class IndexedKey
{
	public final int index;
	public final ConstantValue value;

	@Override
	public boolean equals(Object o)
	{
		if(o.getClass() != IndexedKey.class)
		{
			return false;
		}
		IndexedKey k;
		return index == (k = (IndexedKey)o).index && value.equals(k.value);
	}

	public IndexedKey(int index, ConstantValue cst)
	{
		this.index = index;
		value = cst;
	}

	@Override
	public String toString()
	{
		return index + ": " + value;
	}
}
