/*
 * Iterates an ObjectHashSet2, keeps it in source, and hands each next step to MiscUtil.nextNode.
 */
package miteren;

public final class NodeIterator extends AbstractNodeIterator
{
    public final ObjectHashSet2 source;

    private NodeIterator(ObjectHashSet2 list)
    {
        super(list, (byte) 0);
        this.source = list;
    }

    @Override
    public final Object next()
    {
        return MiscUtil.nextNode(this);
    }

    public NodeIterator(ObjectHashSet2 list, byte unused)
    {
        this(list);
    }
}
