/*
 * Iterates a MiscUtil table's values array; next checks that an element remains, then returns the
 * value at the slot MiscUtil.nextSlot yields.
 */
package miteren;

public final class ForwardArrayIterator extends IndexedIterator
{
	private MiscUtil source;

	public ForwardArrayIterator(MiscUtil source)
	{
		super(source);
		this.source = source;
	}

	@Override
	public final Object next()
	{
		MiscUtil.ensureNext(this);
		return MiscUtil.valuesOf(source)[MiscUtil.nextSlot(this)];
	}
}
