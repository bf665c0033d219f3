/*
 * Holds an opcode and an int operand. clone copies both and then the annotations, accept replays
 * them through visitVarInsn followed by the annotations, and getType reports kind 2.
 */
package miteren;

import java.util.Map;

/**
 * Instruction with one int operand, written back through visitVarInsn.
 */
public final class VarInsnNode extends Insn
{
    public int var;

    public VarInsnNode (int opcode, int var)
    {
        super (opcode);
        this.var = var;
    }

    @Override
    public final Insn clone (Map map)
    {
        VarInsnNode clone = new VarInsnNode (this.opcode, this.var);
        return FcUtils.cloneAnnotations (clone, this);
    }

    @Override
    public final void accept (MethodVisitor visitor)
    {
        visitor.visitVarInsn (this.opcode, this.var);
        FcUtils.acceptAnnotations (this, visitor);
    }

    @Override
    public final int getType ()
    {
        return 2;
    }
}
