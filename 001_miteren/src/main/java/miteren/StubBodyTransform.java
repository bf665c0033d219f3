/*
 * Replaces a method's body with a stub that returns its return type's default value, or simply
 * returns for void. It drops the instructions, exception handlers, local variable table and the
 * four type-annotation lists, then recomputes maxLocals. computed records that the stub was built;
 * ClassTransformer reads it through isFinished and clears it through reset.
 */
package miteren;

final class StubBodyTransform implements MethodTransform {

    @Override
    public final boolean apply(final ClassBuilder node, final MethodNode method) {
        FcUtils.clearInstructions(method.instructions);
        method.tryCatchBlocks.clear();
        method.localVariables = null;
        method.visibleTypeAnnotations = null;
        method.invisibleTypeAnnotations = null;
        method.visibleLocalVariableAnnotations = null;
        method.invisibleLocalVariableAnnotations = null;
        method.maxLocals = MiscUtil.computeLocals(method);
        method.maxStack = 0;
        final String ret = MiscUtil.returnTypeOf(method.desc);
        if (ret.equals("V") == false) {
            // The stack needs room for the one default value, sized from its type descriptor.
            method.maxStack += FcUtils.argumentSize(ret);
            FcUtils.append(method.instructions, MiscUtil.defaultValueInsn(ret));
        }
        FcUtils.append(method.instructions, FcUtils.returnInsn(ret));
        computed = true;
        // Returns false either way; completion is reported only through computed.
        return false;
    }

    @Override
    public final void reset() {
        computed = false;
    }

    @Override
    public final boolean isFinished() {
        return computed;
    }

    @Override
    public final String toString() {
        return "cm";
    }

    public StubBodyTransform() {
    }

    private boolean computed;

}
