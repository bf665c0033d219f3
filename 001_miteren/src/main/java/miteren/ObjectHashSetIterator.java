/*
 * Walks an ObjectHashSet; each next() call hands this iterator to FcUtils.nextElement for the
 * element.
 */
package miteren;

public final class ObjectHashSetIterator extends BaseIterator
{
    public final ObjectHashSet source;

    public ObjectHashSetIterator(ObjectHashSet hashSet)
    {
        super(hashSet);
        source = hashSet;
    }

    @Override
    public final Object next()
    {
        return FcUtils.nextElement(this);
    }
}
