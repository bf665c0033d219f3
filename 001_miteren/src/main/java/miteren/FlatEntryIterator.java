/*
 * Flattens a map whose values are lists into one sequence of key/value pairs. hasNext moves the
 * outer entry iterator forward until it finds a non-empty list, then keeps that list's iterator
 * and its key. next pairs that key with the list's next element. remove deletes through the list
 * iterator, so it edits the list held in the backing map.
 */
package miteren;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public final class FlatEntryIterator implements Iterator
{
    private Iterator outerIterator;
    private Iterator innerIterator;
    private Object currentKey;
    private ValueSetView source;

    @Override
    public final boolean hasNext()
    {
        // Skips exhausted and empty lists; for a→[1], b→[], c→[2] the pairs are (a,1) then (c,2),
        // with b never reported.
        while (innerIterator == null || !innerIterator.hasNext())
        {
            if (!outerIterator.hasNext())
            {
                // A null inner iterator marks exhaustion, so later hasNext calls return false and
                // remove throws IllegalStateException.
                innerIterator = null;
                break;
            }
            Map.Entry entry = (Map.Entry) outerIterator.next();
            if (!((List) entry.getValue()).isEmpty())
            {
                currentKey = entry.getKey();
                innerIterator = ((List) entry.getValue()).iterator();
            }
        }
        if (innerIterator != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public final Object next()
    {
        if (!hasNext())
        {
            throw new NoSuchElementException();
        }
        return new AbstractMap.SimpleImmutableEntry<Object, Object>(currentKey, innerIterator.next());
    }


    @Override
    public final void remove()
    {
        if (innerIterator == null)
        {
            throw new IllegalStateException();
        }
        innerIterator.remove();
    }
    
    /**
     * Iterates over all key/value pairs of the lists in the given view.
     * 
     * @param values the {@code ValueSetView} to iterate over
     */
    public FlatEntryIterator(ValueSetView values)
    {
        source = values;
        outerIterator = Helpers.toMap(source.map).entrySet().iterator();
    }
}
