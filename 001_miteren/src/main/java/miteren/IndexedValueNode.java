package miteren;

import java.util.Map;

public final class IndexedValueNode extends Insn
{

    public IndexedValueNode(int i, NodeReference noderef)
    {
        super(-1);
        index = i;
        value = noderef;
    }

    public final void accept(MethodVisitor methodvisitor)
    {
        // The reference is resolved each time the node is written.
        methodvisitor.visitIndexedInsn(index, MiscUtil.resolveIndex(value));
    }

    /**
     * Keeps the index and remaps only the reference; no source line is copied.
     */
    public final Insn clone(Map map)
    {
        return new IndexedValueNode(index, MiscUtil.remapRef(value, map));
    }

    public final int getType()
    {
        return 15;
    }

    private int index;
    private NodeReference value;
}
