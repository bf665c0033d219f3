package miteren;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Set view over every value of every list in the backing map.
 */
final class ValueSetView extends AbstractSet {

    public final MapHolder map;
    
    public ValueSetView(MapHolder map) {
        this.map = map;
    }

    @Override
    public final int size() {
        int count = 0;
        // The count is recomputed on each call, with one pass over all keys. A value found in
        // several lists is counted once for each list.
        for (List list : (Collection<List>) Helpers.toMap(map).values()) {
            count += list.size();
        }
        return count;
    }

    @Override
    public final Iterator iterator() {
        return new FlatEntryIterator(this);
    }

}
