package miteren;

public final class ElementIterator2 extends SlotIterator
{
	public final ObjectHashMap source;
	private ElementIterator2(ObjectHashMap source)
	{
		super(source, (byte) 0);
		this.source = source;
	}
	@Override
	public final Object next()
	{
		return MiscUtil.nextElement(this);
	}
	/**
	 * The byte is ignored; it separates this public constructor from the private one.
	 */
	public ElementIterator2(ObjectHashMap source, byte b)
	{
		this(source);
	}
}
