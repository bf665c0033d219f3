/*
 * Abstract iterator over the slots of an ObjectHashMap's key array. nextIndex is the slot to
 * return next and lastIndex the slot last returned, with -1 meaning none yet. hasNext calls
 * FcUtils.advance only while nextIndex is -1 and is true while nextIndex is below the key array's
 * length.
 */
package miteren;

import java.util.Iterator;

public abstract class SlotIterator implements Iterator {

    public final ObjectHashMap set;
    public int nextIndex, lastIndex;

    private SlotIterator(ObjectHashMap set) {
        this.set = set;
        lastIndex = -1;
        nextIndex = -1;
    }

    public SlotIterator(ObjectHashMap set, byte b) {
        this(set);
    }

    @Override
    public boolean hasNext() {
        if (nextIndex == -1) {
            FcUtils.advance(this);
        }
        return nextIndex < FcUtils.keysOf(set).length;
    }

    @Override
    public void remove() {
        if (lastIndex == -1) {
            // remove works once per returned element; the -1 set at the end makes a second call
            // throw.
            throw new IllegalStateException("value already removed, call next first");
        }
        assert (FcUtils.keysOf(set)[lastIndex] != FcUtils.freeKey());
        FcUtils.removeAt(set, lastIndex);
        // removeAt can leave a key in the slot just emptied; in that case lastIndex is stepped
        // back and the iterator advanced again before lastIndex is cleared.
        if (FcUtils.keysOf(set)[lastIndex] != FcUtils.freeKey()) {
            lastIndex--;
            FcUtils.advance(this);
        }
        lastIndex = -1;
    }
}
