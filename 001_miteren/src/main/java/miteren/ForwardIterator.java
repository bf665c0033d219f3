package miteren;

public final class ForwardIterator extends IndexedIterator {

    public final FcUtils owner2;

    private ForwardIterator(FcUtils owner) {
	super(owner);
	this.owner2 = owner;
    }

    @Override
    public Object next() {
	return FcUtils.nextValue(this);
    }

    /**
     * The byte marker is ignored; only owner is stored.
     */
    public ForwardIterator(FcUtils owner, byte marker) {
	this(owner);
    }
}
