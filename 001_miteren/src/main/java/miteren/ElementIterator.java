/*
 * Iterator over a MiscUtil source that gets each element from FcUtils.nextElement; the public
 * constructor forwards to a private one that also keeps the source.
 */
package miteren;

public final class ElementIterator extends IndexedIterator {

    public final MiscUtil source;

    public ElementIterator(MiscUtil source) {
        this(source, (byte) 0);
    }

    private ElementIterator(MiscUtil source, byte b) {
        super(source);
        this.source = source;
    }

    @Override
    public final Object next() {
        return FcUtils.nextElement(this);
    }
}
