package miteren;

import java.util.List;

/**
 * A {@code MethodRewriter} replaces the body of a method with a call to a
 * method of another class. For instance methods the receiver is passed as
 * the first argument.
 */
final class MethodRewriter extends MethodTransformBase
{
    private String owner;
    
    @Override
    public final boolean apply(ClassBuilder builder, MethodNode method)
    {
        InsnList insns = method.instructions;
        Helpers.clearInstructions(insns);
        
        int slot = 0;
        String desc;
        
        // 8 = ACC_STATIC
        if ((method.access & 8) == 0)
        {
            // 25 = ALOAD
            Helpers.append(insns, new VarInsnNode(25, 0));
            ++slot;
            desc = new StringBuilder().append("(L").append(builder.name).
                append(";").append(method.desc.substring(1)).toString();
        }
        else
        {
            desc = method.desc;
        }
        // Each argument loads with the opcode for its type, and slot advances by that type's
        // argument size.
        for (String type : (List<String>) Helpers.argumentTypes(method.desc))
        {
            Helpers.append(insns, new VarInsnNode(Helpers.loadOpcode(type), slot));
            slot += Helpers.argSize(type);
        }
        Helpers.append(insns, Helpers.methodCall(owner, desc));
        Helpers.append(insns, Helpers.returnInsn(Helpers.returnType(method.desc)));
        // Both limits take the larger of the argument slots and the return value's size, so either
        // fits.
        method.maxLocals = method.maxStack = Math.max(slot,
            Helpers.argSize(Helpers.returnType(method.desc)));
        method.visibleAnnotations = null;
        method.localVariables = null;
        method.tryCatchBlocks.clear();
        finished = true;
        return false;
    }

    /**
     * @param owner the internal name of the class to delegate to, then '/' and the method's name
     */
    public MethodRewriter(String owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final String toString()
    {
        return "sr";
    }
}
