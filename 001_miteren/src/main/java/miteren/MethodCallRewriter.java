/*
 * A MethodTransform that replaces an instance method's body with one delegating call. It drops the
 * old code, loads the field fieldName of type ownerClass from this, loads every argument again,
 * invokes the method with the same name and descriptor on that field, and returns its result.
 * apply returns false, isFinished always returns true and reset does nothing.
 */
package miteren;

final class MethodCallRewriter implements MethodTransform {

    private String fieldName;
    private String ownerClass;
    private boolean useInterface;
    private String cachedName;

    @Override
    public final String toString() {
        return "dm " + fieldName;
    }

    public MethodCallRewriter(String fieldName, String ownerClass) {
        this.fieldName = fieldName;
        this.ownerClass = ownerClass;
        this.cachedName = null;
        this.useInterface = true;
    }

    @Override
    public final boolean apply(ClassBuilder classInfo, MethodNode method) {
        // Names starting with < are constructors and static initializers; they are rejected with
        // IllegalArgumentException.
        if (method.name.startsWith("<")) {
            throw new IllegalArgumentException();
        }
        // Access bit 8 is ACC_STATIC; a static method has no this in slot 0 to read the field
        // from, so it is rejected.
        if ((method.access & 8) != 0) {
            throw new IllegalArgumentException();
        }
        Type2[] argTypes = FcUtils.argumentTypes(method.desc);
        Type2 retType = FcUtils.returnType(method.desc);
        // Old handlers and debug variables refer to instructions that are cleared below, so both
        // are dropped first.
        method.tryCatchBlocks.clear();
        method.localVariables = null;
        InsnList insns = method.instructions;
        FcUtils.clearInstructions(insns);

        // load this.<fieldName> and forward all arguments to the same method on it
        FcUtils.append(insns, new VarInsnNode(25, 0));
        FcUtils.append(insns, new FieldInsn(180, classInfo.name, fieldName, 'L' + ownerClass + ';'));

        // Slot 0 holds this, so arguments start at slot 1; offset grows by each argument's size
        // and ends equal to the number of local slots used.
        int offset = 1;
        for (Type2 argType : argTypes) {
            FcUtils.append(insns, new VarInsnNode(FcUtils.loadOpcode(FcUtils.describe(argType)), offset));
            offset += FcUtils.sizeOf(argType);
        }
        method.maxLocals = offset;
        // The stack must hold the field value plus all arguments, which is offset slots, or the
        // return value if that is larger.
        method.maxStack = Math.max(offset, FcUtils.sizeOf(retType));
        // Opcode 185 is invokeinterface and 182 is invokevirtual; the constructor sets
        // useInterface to true.
        FcUtils.append(insns, new MethodInsn(useInterface ? 185 : 182, ownerClass, method.name, method.desc,
                useInterface));
        FcUtils.append(insns, FcUtils.returnInsn(FcUtils.describe(retType)));
        return false;
    }

    @Override
    public final boolean isFinished() {
        return true;
    }

    @Override
    public final void reset() {
    }
}
