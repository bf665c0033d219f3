/*
 * Abstract iterator over an ObjectIntMap's values array, with index as the cursor and lastIndex as
 * the slot last handed out. hasNext places the cursor on first use and reports whether index is
 * still inside the values array. remove deletes lastIndex through FcUtils and may then step the
 * cursor back.
 */
package miteren;

import java.util.Iterator;

public abstract class ObjectIntMapIterator implements Iterator {

    private static boolean assertionsOff = !ObjectIntMap.class.desiredAssertionStatus();

    public final ObjectIntMap owner;

    private ObjectIntMapIterator(ObjectIntMap owner) {
        this.owner = owner;
        // Both start at -1: index -1 tells hasNext the cursor has not been placed yet, and
        // lastIndex -1 means there is nothing to remove.
        this.lastIndex = -1;
        this.index = -1;
    }

    public ObjectIntMapIterator(ObjectIntMap owner, byte marker) {
        this(owner);
    }

    @Override
    public boolean hasNext() {
        if (this.index == -1) {
            FcUtils.advance(this);
        }

        return this.index < FcUtils.getValues(owner).length;
    }

    public int lastIndex;

    public int index;

    @Override
    public void remove() {
        // Thrown whenever lastIndex is -1, which is its state after construction and after every
        // remove.
        if (this.lastIndex == -1) {
            throw new IllegalStateException("value already removed, call next first");
        } else {
            // The slot about to be removed must hold a value other than the map's default.
            if (!assertionsOff && FcUtils.getValues(owner)[this.lastIndex] == FcUtils.getDefaultValue(owner)) {
                throw new AssertionError();
            }

            FcUtils.removeAt(owner, this.lastIndex);
            // If removeAt left a value in the removed slot, the cursor restarts from lastIndex -
            // 1. Either way lastIndex is then cleared.
            if (FcUtils.getValues(owner)[this.lastIndex] != FcUtils.getDefaultValue(owner)) {
                --this.lastIndex;
                FcUtils.advance(this);
            }
            this.lastIndex = -1;
        }
    }
}
