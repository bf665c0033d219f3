/*
 * Walks an ObjectHashMap through SlotIterator and fetches each element with MiscUtil.nextElement.
 */
package miteren;

public final class ObjectHashMapEntryIterator extends SlotIterator
{
	public final ObjectHashMap source;
	private ObjectHashMapEntryIterator(ObjectHashMap source)
	{
		super(source, (byte) 0);
		this.source = source;
	}
	@Override
	public final Object next()
	{
		return MiscUtil.nextElement(this);
	}
	public ObjectHashMapEntryIterator(ObjectHashMap source, byte b)
	{
		// The byte argument is ignored; super always receives 0.
		this(source);
	}
}
