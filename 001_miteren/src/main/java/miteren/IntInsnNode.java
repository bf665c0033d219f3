/*
 * An instruction node with one int operand. accept passes the opcode and value to visitIntInsn,
 * then the node's annotations. clone builds a new node with the same opcode and value and copies
 * the annotations, leaving labelMap unused because no label is referenced.
 */
package miteren;

import java.util.Map;

final public class IntInsnNode extends Insn
{
    public int value;

    public IntInsnNode(int opcode, int operand)
    {
        super(opcode);
        this.value = operand;
    }

    @Override
    public final void accept(MethodVisitor visitor)
    {
        visitor.visitIntInsn(this.opcode, this.value);
        FcUtils.acceptAnnotations(this, visitor);
    }

    @Override
    public final Insn clone(Map labelMap)
    {
        return FcUtils.cloneAnnotations(new IntInsnNode(this.opcode, this.value), this);
    }

    @Override
    public final int getType()
    {
        // The node kind, whatever opcode the instruction carries.
        return 1;
    }
}
