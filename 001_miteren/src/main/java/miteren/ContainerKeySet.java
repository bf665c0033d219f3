/*
 * Set view over the keys of a MiscUtil container. Size, membership, removal and clearing all go
 * straight to the container, so changes on either side show in the other.
 */
package miteren;

import java.util.AbstractSet;
import java.util.Iterator;

final class ContainerKeySet extends AbstractSet {
    public final MiscUtil map;

    @Override
    public final Iterator iterator() {
        return MiscUtil.keyIterator(this);
    }

    private ContainerKeySet(MiscUtil container) {
        super();
        map = container;
    }

    @Override
    public final boolean remove(Object obj) {
        // Success is judged by comparing the size before and after, because the container's own
        // remove result is not used.
        int sizeBefore = size();
        map.remove(obj);
        return size() != sizeBefore;
    }

    @Override
    public final void clear() {
        map.clear();
    }

    @Override
    public final int size() {
        return MiscUtil.mapSize(map);
    }

    @Override
    public final boolean contains(Object obj) {
        return map.containsKey(obj);
    }

    public ContainerKeySet(MiscUtil container, byte b) {
        this(container);
    }
}
