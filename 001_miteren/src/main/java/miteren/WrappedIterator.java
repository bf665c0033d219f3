package miteren;

/**
 * Keeps the map it iterates over in `source`, in addition to passing it to the base cursor.
 */
public final class WrappedIterator extends ArrayCursor {

    public final ArrayHashMap source;
    
    public WrappedIterator(ArrayHashMap map) {
        super(map);
        this.source = map;
    }

    @Override
    public final Object next() {
        return MiscUtil.nextFromCursor(this);
    }

}
