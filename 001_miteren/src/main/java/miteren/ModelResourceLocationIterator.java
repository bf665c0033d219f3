/*
 * Walks the keys of the ValueSet's owner and turns each string key into a new
 * ModelResourceLocation as it is returned. Ordering and exhaustion follow the key iterator.
 */
package miteren;

import java.util.Iterator;

import net.minecraft.client.renderer.block.model.ModelResourceLocation;

public final class ModelResourceLocationIterator implements Iterator
{
    public ModelResourceLocationIterator(ValueSet valueSet)
    {
        this.source = valueSet;
        this.iterator = this.source.owner.keys.iterator();
    }

    @Override
	public final Object next()
    {
        // Keys are cast to String, so a key of another type throws ClassCastException; remove is
        // not overridden, so the Iterator default applies.
        return new ModelResourceLocation((String)this.iterator.next());
    }

    @Override
	public final boolean hasNext()
    {
        return this.iterator.hasNext();
    }

    /** Source of the names this iterator walks */
    private ValueSet source;

    /** Iterator over the underlying name strings */
    private Iterator iterator;
}
