/*
 * Growable int list backed by an int array plus a size counter. The no-argument constructor asks
 * for capacity 10 and the byte overload for 40, and the copy constructor duplicates the other
 * list's array and fields. Iteration and toString both go through FcUtils.intIterator.
 */
package miteren;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Random;

public final class IntList implements Iterable {

    public final int capacity;
    public int fillValue = 0;
    public int[] elements;
    public int size;
    static final boolean assertionsOff = !IntList.class.desiredAssertionStatus();
    public static final Random random = new Random();

    public IntList() {
        this(10);
    }

    public IntList(byte b) {
        this(40);
    }

    private IntList(int initialCapacity) {
        if (initialCapacity <= 0) {
            throw new IllegalArgumentException("initialCapacity has to be at least 1");
        }
        // The array length comes from tableSize(ceilDiv(initialCapacity * 16, 10)); for 10 that is
        // ceilDiv(160, 10) = 16 before tableSize is applied, and for 40 it is 64.
        int arraySize = MiscUtil.tableSize(MiscUtil.ceilDiv(initialCapacity << 4, 10));
        this.capacity = 10;
        this.elements = new int[arraySize];
        if (fillValue != 0) {
            Arrays.fill(elements, fillValue);
        }
    }

    public IntList(IntList other) {
        this.capacity = other.capacity;
        this.fillValue = other.fillValue;
        this.size = other.size;
        // Copies the whole backing array, not just the first size slots, so the copy keeps the
        // same length.
        this.elements = Arrays.copyOf(other.elements, other.elements.length);
    }

    @Override
    public final Iterator iterator() {
        return FcUtils.intIterator(this);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        for (IntIterator it = FcUtils.intIterator(this);;) {
            if (!it.hasNext()) {
                return sb.append(']').toString();
            }
            // A length above 1 means an element already follows the opening bracket, so the
            // separator goes only between elements and an empty list prints [].
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(it.nextInt());
        }
    }
}
