package miteren;

/**
 * Walks source, with each step delegated to FcUtils.nextElement.
 */
public final class ModelIterator extends BaseIterator
{
    public final ObjectHashSet source;

    public ModelIterator(ObjectHashSet hashSet)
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
