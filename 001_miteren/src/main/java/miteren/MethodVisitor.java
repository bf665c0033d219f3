package miteren;

/**
 * Visits one method: its annotations, attributes and code. Every call forwards to the delegate
 * when one is set; without it, void calls do nothing and annotation calls return null.
 * Jumps come through visitJumpInsn and line numbers through visitLineNumber.
 */
public abstract class MethodVisitor {

    public final int api;
    /** Same value as api. */
    public final int version;
    public MethodVisitor delegate;

    public MethodVisitor(int api) {
        this(api, null);
    }

    public MethodVisitor(int api, MethodVisitor delegate) {
        this.api = api;
        this.version = api;
        this.delegate = delegate;
    }

    public void visitParameter(String name, int access) {
        if (delegate != null) {
            delegate.visitParameter(name, access);
        }
    }

    public ChainedVisitor visitAnnotationDefault() {
        return delegate != null ? delegate.visitAnnotationDefault() : null;
    }

    /**
     * Forwards to the delegate's visitMethodAnnotation, so a delegate that buffers method
     * annotations there sees it too.
     */
    public ChainedVisitor visitAnnotation(String desc, boolean visible) {
        return delegate != null ? delegate.visitMethodAnnotation(desc, visible) : null;
    }

    /**
     * The reader's entry for a method annotation; by default it is handled as visitAnnotation.
     */
    public ChainedVisitor visitMethodAnnotation(String desc, boolean visible) {
        return visitAnnotation(desc, visible);
    }

    public ChainedVisitor visitTypeAnnotation(int typeRef, ByteSpan typePath, String desc, boolean visible) {
        return delegate != null ? delegate.visitTypeAnnotation(typeRef, typePath, desc, visible) : null;
    }

    public void visitAnnotableParameterCount(int parameterCount, boolean visible) {
        if (delegate != null) {
            delegate.visitAnnotableParameterCount(parameterCount, visible);
        }
    }

    public ChainedVisitor visitParameterAnnotation(int parameter, String desc, boolean visible) {
        return delegate != null ? delegate.visitParameterAnnotation(parameter, desc, visible) : null;
    }

    public void visitAttribute(NamedEntry attr) {
        if (delegate != null) {
            delegate.visitAttribute(attr);
        }
    }

    public void visitCode() {
        if (delegate != null) {
            delegate.visitCode();
        }
    }

    public void visitFrame(int type, int nLocal, Object[] local, int nStack, Object[] stack) {
        if (delegate != null) {
            delegate.visitFrame(type, nLocal, local, nStack, stack);
        }
    }

    public void visitInsn(int opcode) {
        if (delegate != null) {
            delegate.visitInsn(opcode);
        }
    }

    public void visitIntInsn(int opcode, int operand) {
        if (delegate != null) {
            delegate.visitIntInsn(opcode, operand);
        }
    }

    public void visitVarInsn(int opcode, int var) {
        if (delegate != null) {
            delegate.visitVarInsn(opcode, var);
        }
    }

    public void visitTypeInsn(int opcode, String type) {
        if (delegate != null) {
            delegate.visitTypeInsn(opcode, type);
        }
    }

    public void visitFieldInsn(int opcode, String owner, String name, String desc) {
        if (delegate != null) {
            delegate.visitFieldInsn(opcode, owner, name, desc);
        }
    }

    /**
     * From api 327680 on, the form with the interface flag is the one that is handled.
     */
    public void visitMethodInsn(int opcode, String owner, String name, String desc) {
        if (api >= 327680) {
            visitMethodInsn(opcode, owner, name, desc, opcode == 185);
            return;
        }
        if (delegate != null) {
            delegate.visitMethodInsn(opcode, owner, name, desc);
        }
    }

    public void visitMethodInsn(int opcode, String owner, String name, String desc, boolean itf) {
        visitMethodInsnItf(opcode, owner, name, desc, itf);
    }

    /**
     * Below api 327680 the call goes to the four-argument form, which cannot carry an interface
     * flag that differs from the opcode.
     */
    public void visitMethodInsnItf(int opcode, String owner, String name, String desc, boolean itf) {
        if (api < 327680) {
            if (itf != (opcode == 185)) {
                throw new IllegalArgumentException("INVOKESPECIAL/STATIC on interfaces requires ASM 5");
            }
            visitMethodInsn(opcode, owner, name, desc);
            return;
        }
        if (delegate != null) {
            delegate.visitMethodInsn(opcode, owner, name, desc, itf);
        }
    }

    public void visitInvokeDynamicInsn(String name, String desc, MemberReference bsm, Object... bsmArgs) {
        if (delegate != null) {
            delegate.visitInvokeDynamicInsn(name, desc, bsm, bsmArgs);
        }
    }

    public void visitJumpInsn(int opcode, Label label) {
        if (delegate != null) {
            delegate.visitJumpInsn(opcode, label);
        }
    }

    public void visitLabel(Label label) {
        if (delegate != null) {
            delegate.visitLabel(label);
        }
    }

    public void visitLdcInsn(Object value) {
        if (delegate != null) {
            delegate.visitLdcInsn(value);
        }
    }

    public void visitIincInsn(int var, int increment) {
        if (delegate != null) {
            delegate.visitIincInsn(var, increment);
        }
    }

    public void visitTableSwitchInsn(int min, int max, Label dflt, Label... labels) {
        if (delegate != null) {
            delegate.visitTableSwitchInsn(min, max, dflt, labels);
        }
    }

    public void visitLookupSwitchInsn(Label dflt, int[] keys, Label[] labels) {
        if (delegate != null) {
            delegate.visitLookupSwitchInsn(dflt, keys, labels);
        }
    }

    public void visitMultiANewArrayInsn(String desc, int numDimensions) {
        if (delegate != null) {
            delegate.visitMultiANewArrayInsn(desc, numDimensions);
        }
    }

    public ChainedVisitor visitInsnAnnotation(int typeRef, ByteSpan typePath, String desc, boolean visible) {
        return delegate != null ? delegate.visitInsnAnnotation(typeRef, typePath, desc, visible) : null;
    }

    public void visitTryCatchBlock(Label start, Label end, Label handler, String type) {
        if (delegate != null) {
            delegate.visitTryCatchBlock(start, end, handler, type);
        }
    }

    public ChainedVisitor visitTryCatchAnnotation(int typeRef, ByteSpan typePath, String desc, boolean visible) {
        return delegate != null ? delegate.visitTryCatchAnnotation(typeRef, typePath, desc, visible) : null;
    }

    public void visitLocalVariable(String name, String desc, String signature, Label start, Label end, int index) {
        if (delegate != null) {
            delegate.visitLocalVariable(name, desc, signature, start, end, index);
        }
    }

    public ChainedVisitor visitLocalVariableAnnotation(int typeRef, ByteSpan typePath, Label[] start, Label[] end, int[] index, String desc, boolean visible) {
        return delegate != null ? delegate.visitLocalVariableAnnotation(typeRef, typePath, start, end, index, desc, visible) : null;
    }

    /**
     * A line number: the line and the label at its first instruction.
     */
    public void visitLineNumber(int line, Label start) {
        if (delegate != null) {
            delegate.visitLineNumber(line, start);
        }
    }

    public void visitMaxs(int maxStack, int maxLocals) {
        if (delegate != null) {
            delegate.visitMaxs(maxStack, maxLocals);
        }
    }

    public void visitEnd() {
        if (delegate != null) {
            delegate.visitEnd();
        }
    }

    /**
     * Ends the method downstream: the delegate's visitEnd, for visitors whose own visitEnd only
     * buffers.
     */
    public void close() {
        if (delegate != null) {
            delegate.visitEnd();
        }
    }
}
