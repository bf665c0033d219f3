package miteren;

import java.util.Iterator;

/**
 * Subclasses supply `nextInt` and `hasNext`; `next` boxes the result.
 */
public abstract class IntIterator implements Iterator {

    @Override
    public Object next() {
        return this.nextInteger();
    }

    public abstract int nextInt();

    public Integer nextInteger() {
        // `Integer.valueOf` reuses cached boxes for values from -128 to 127.
        return Integer.valueOf(this.nextInt());
    }

    /**
     * Replaces the last value returned, where the source allows it.
     */
    public void set(int value) {
        throw new UnsupportedOperationException();
    }
}
