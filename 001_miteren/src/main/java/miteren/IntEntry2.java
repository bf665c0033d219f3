package miteren;

import java.util.Map;

/**
 * Instruction with one int operand, written back through visitVarInsn.
 */
public final class IntEntry2 extends Insn
{
    public int value;

    public IntEntry2 (int opcode, int value)
    {
        super (opcode);
        this.value = value;
    }

    @Override
    public final Insn clone (Map map)
    {
        // The map is not used: the operand is a plain int with nothing to remap.
        IntEntry2 clone = new IntEntry2 (this.opcode, this.value);
        return FcUtils.cloneAnnotations (clone, this);
    }

    @Override
    public final void accept (MethodVisitor visitor)
    {
        visitor.visitVarInsn (this.opcode, this.value);
        FcUtils.acceptAnnotations (this, visitor);
    }

    @Override
    public final int getType ()
    {
        return 2;
    }
}
