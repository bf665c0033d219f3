/*
 * Holds one field-access instruction: its opcode, owner, name and descriptor. clone copies it
 * together with its annotations, accept replays it into a MethodVisitor, and getType reports kind
 * 4.
 */
package miteren;

import java.util.Map;

public final class FieldInsn extends Insn
{
    public FieldInsn(int opcode, String owner, String name, String descriptor)
    {
        super(opcode);
        this.owner = owner;
        this.name = name;
        this.descriptor = descriptor;
    }

    /**
     * The label map goes unused, because a field instruction refers to no labels.
     */
    public final Insn clone(Map map)
    {
        return FcUtils.cloneAnnotations(new FieldInsn(opcode, owner, name, descriptor), this);
    }

    public final void accept(MethodVisitor visitor)
    {
        visitor.visitFieldInsn(opcode, owner, name, descriptor);
        FcUtils.acceptAnnotations(this, visitor);
    }

    public final int getType()
    {
        return 4;
    }

    public String owner;
    public String name;
    public String descriptor;
}
