/*
 * Base for list iterators: set, next and previous go through Helpers using the abstract index
 * hooks, and add always goes to Helpers.rejectAdd.
 */
package miteren;

import java.util.ListIterator;

public abstract class BaseListIterator implements ListIterator
{

	public abstract void setIndex(int index);

	public abstract void removeAt();

	public abstract int nextOffset();

	public abstract int previousOffset();

	@Override
	public void set(Object value)
	{
		// The value must be an Integer; any other type fails the cast before Helpers is called.
		Helpers.setValue(this, (Integer) value);
	}

	@Override
	public void add(Object value)
	{
		Helpers.rejectAdd(this);
	}

	@Override
	public Object next()
	{
		return Helpers.nextValue(this);
	}

	@Override
	public Object previous()
	{
		return Helpers.previousValue(this);
	}

	@Override
	public int previousIndex()
	{
		// One less than nextIndex, so a cursor at the start (nextIndex 0) reports -1.
		return nextIndex() - 1;
	}
}
