/*
 * ThreadLocal giving each thread its own nine-element long array, all zeros at first use.
 */
package miteren;

final class LongArrayLocal extends ThreadLocal {

    public LongArrayLocal() {
    }

    @Override
    public final Object initialValue() {
        return new long[9];
    }

}
