/*
 * Base iterator that walks a MiscUtil-owned table by slot index. cursor is -1 until the first
 * advance, and lastReturned is -1 whenever no slot may be removed. Subclasses supply next, and
 * remove deletes the lastReturned slot while keeping the walk consistent.
 */
package miteren;

import java.util.Iterator;

public abstract class IndexedIterator implements Iterator
{
	public int cursor;
	public int lastReturned;
	public final MiscUtil owner;

	public IndexedIterator(MiscUtil owner)
	{
		this.owner = owner;

		this.lastReturned = -1;
		this.cursor = -1;
	}

	@Override
	public boolean hasNext()
	{
		// The first hasNext call advances from -1, and iteration ends once cursor reaches the key
		// array length.
		if (cursor == -1)
			MiscUtil.advance(this);
		if (cursor < MiscUtil.keysOf(owner).length)
			return true;
		else
			return false;
	}

	@Override
	public void remove()
	{
		// Calling remove twice without next fails here, because remove always resets lastReturned
		// to -1.
		if (lastReturned == -1)
			throw new IllegalStateException("value already removed, call next first");

		if (!ASSERTIONS_DISABLED && MiscUtil.keysOf(owner)[lastReturned] == MiscUtil.emptyKey())
			throw new AssertionError();
		MiscUtil.removeAt(owner, lastReturned);

		// The removal moved another entry into this slot; step back so it is visited again
		if (MiscUtil.keysOf(owner)[lastReturned] != MiscUtil.emptyKey())
		{
			--lastReturned;
			MiscUtil.advance(this);
		}
		lastReturned = -1;
	}

	/**
	 * The flag reads MiscUtil's assertion status, not this class's.
	 */
	private static boolean ASSERTIONS_DISABLED = !MiscUtil.class.desiredAssertionStatus();
}
