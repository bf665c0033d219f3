/*
 * Set view whose size is the owner ModelRegistry's key count and whose iterator is a
 * ModelResourceLocationIterator over this set. contains comes from AbstractSet, and add, inherited
 * unchanged, throws UnsupportedOperationException.
 */
package miteren;

import java.util.AbstractSet;
import java.util.Iterator;

final class ValueSet extends AbstractSet {

    public final ModelRegistry owner;

    @Override
    public final int size() {
        return this.owner.keys.size();
    }

    @Override
    public final Iterator iterator() {
        return new ModelResourceLocationIterator(this);
    }

    public ValueSet(ModelRegistry owner) {
        super();
        this.owner = owner;
    }
}
