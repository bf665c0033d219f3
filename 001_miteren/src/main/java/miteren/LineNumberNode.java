/*
 * A pseudo-instruction with opcode -1 that ties a source line to a start label. accept emits it
 * using MiscUtil.resolveIndex(start), clone remaps start through the label map, and getType
 * reports kind 15.
 */
package miteren;

import java.util.Map;

public final class LineNumberNode extends Insn
{

    public LineNumberNode(int line, LabelNode start)
    {
        super(-1);
        this.line = line;
        this.start = start;
    }

    public final void accept(MethodVisitor visitor)
    {
        visitor.visitLineNumber(line, MiscUtil.resolveIndex(start));
    }

    public final Insn clone(Map labels)
    {
        return new LineNumberNode(line, MiscUtil.remapRef(start, labels));
    }

    public final int getType()
    {
        return 15;
    }

    private int line;
    private LabelNode start;
}
