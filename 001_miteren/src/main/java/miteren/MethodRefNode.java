package miteren;

import java.util.Map;

public final class MethodRefNode extends Insn
{
    public MethodRefNode(int i, String s, String s1, String s2)
    {
        super(i);
        owner = s;
        name = s1;
        descriptor = s2;
    }

    public final Insn clone(Map map)
    {
        // The map is ignored. Owner, name and descriptor are copied as they are, plus the source
        // line.
        return FcUtils.cloneAnnotations(new MethodRefNode(opcode, owner, name, descriptor), this);
    }

    public final void accept(MethodVisitor methodvisitor)
    {
        methodvisitor.visitFieldInsn(opcode, owner, name, descriptor);
        // The source line is written after the instruction.
        FcUtils.acceptAnnotations(this, methodvisitor);
    }

    public final int getType()
    {
        return 4;
    }

    public String owner;
    public String name;
    public String descriptor;
}
