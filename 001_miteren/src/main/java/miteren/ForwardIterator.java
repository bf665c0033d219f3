/*
 * IndexedIterator over a MiscUtil owner whose next delegates to FcUtils.nextValue.
 */
package miteren;

public final class ForwardIterator extends IndexedIterator {

    public final MiscUtil owner2;

    private ForwardIterator(MiscUtil owner) {
	super(owner);
	this.owner2 = owner;
    }

    @Override
    public Object next() {
	return FcUtils.nextValue(this);
    }

    /**
     * The byte argument is ignored; owner2 keeps the same reference passed to the superclass.
     */
    public ForwardIterator(MiscUtil owner, byte marker) {
	this(owner);
    }
}
