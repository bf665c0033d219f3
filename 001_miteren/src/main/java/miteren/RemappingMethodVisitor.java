package miteren;

/**
 * Maps the names, descriptors, signatures and constants of one method's code with the mapper
 * before forwarding, and wraps returned annotation visitors so their values are mapped too.
 */
public class RemappingMethodVisitor extends MethodVisitor {

    protected final NameRemapper mapper;

    public RemappingMethodVisitor(int api, MethodVisitor mv, NameRemapper mapper) {
        super(api, mv);
        this.mapper = mapper;
    }

    private ChainedVisitor wrap(ChainedVisitor av) {
        return av == null ? null : new RemappingAnnotationVisitor(393216, av, mapper);
    }

    @Override
    public ChainedVisitor visitAnnotationDefault() {
        return wrap(super.visitAnnotationDefault());
    }

    @Override
    public ChainedVisitor visitAnnotation(String desc, boolean visible) {
        return wrap(super.visitAnnotation(MiscUtil.mapDesc(mapper, desc), visible));
    }

    @Override
    public ChainedVisitor visitTypeAnnotation(int typeRef, ByteSpan typePath, String desc, boolean visible) {
        return wrap(super.visitTypeAnnotation(typeRef, typePath, MiscUtil.mapDesc(mapper, desc), visible));
    }

    @Override
    public ChainedVisitor visitParameterAnnotation(int parameter, String desc, boolean visible) {
        return wrap(super.visitParameterAnnotation(parameter, MiscUtil.mapDesc(mapper, desc), visible));
    }

    @Override
    public void visitFrame(int type, int nLocal, Object[] local, int nStack, Object[] stack) {
        super.visitFrame(type, nLocal, mapFrame(nLocal, local), nStack, mapFrame(nStack, stack));
    }

    private Object[] mapFrame(int n, Object[] entries) {
        if (entries == null) {
            return null;
        }
        Object[] mapped = entries.clone();
        for (int i = 0; i < n; i++) {
            if (mapped[i] instanceof String) {
                mapped[i] = MiscUtil.mapType(mapper, (String) mapped[i]);
            }
        }
        return mapped;
    }

    @Override
    public void visitFieldInsn(int opcode, String owner, String name, String desc) {
        super.visitFieldInsn(opcode, MiscUtil.mapType(mapper, owner), mapper.mapFieldName(owner, name), MiscUtil.mapDesc(mapper, desc));
    }

    @Override
    public void visitMethodInsnItf(int opcode, String owner, String name, String desc, boolean itf) {
        if (delegate != null) {
            delegate.visitMethodInsn(opcode, MiscUtil.mapType(mapper, owner), mapper.mapMethodName(owner, name, desc), MiscUtil.mapMethodDesc(mapper, desc), itf);
        }
    }

    @Override
    public void visitInvokeDynamicInsn(String name, String desc, MemberReference bsm, Object... bsmArgs) {
        Object[] args = new Object[bsmArgs.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = MiscUtil.mapValue(mapper, bsmArgs[i]);
        }
        super.visitInvokeDynamicInsn(name, MiscUtil.mapMethodDesc(mapper, desc), (MemberReference) MiscUtil.mapValue(mapper, bsm), args);
    }

    @Override
    public void visitTypeInsn(int opcode, String type) {
        super.visitTypeInsn(opcode, MiscUtil.mapType(mapper, type));
    }

    @Override
    public void visitLdcInsn(Object value) {
        super.visitLdcInsn(MiscUtil.mapValue(mapper, value));
    }

    @Override
    public void visitMultiANewArrayInsn(String desc, int numDimensions) {
        super.visitMultiANewArrayInsn(MiscUtil.mapDesc(mapper, desc), numDimensions);
    }

    @Override
    public ChainedVisitor visitInsnAnnotation(int typeRef, ByteSpan typePath, String desc, boolean visible) {
        return wrap(super.visitInsnAnnotation(typeRef, typePath, MiscUtil.mapDesc(mapper, desc), visible));
    }

    @Override
    public void visitTryCatchBlock(Label start, Label end, Label handler, String type) {
        super.visitTryCatchBlock(start, end, handler, type == null ? null : MiscUtil.mapType(mapper, type));
    }

    @Override
    public ChainedVisitor visitTryCatchAnnotation(int typeRef, ByteSpan typePath, String desc, boolean visible) {
        return wrap(super.visitTryCatchAnnotation(typeRef, typePath, MiscUtil.mapDesc(mapper, desc), visible));
    }

    @Override
    public void visitLocalVariable(String name, String desc, String signature, Label start, Label end, int index) {
        super.visitLocalVariable(name, MiscUtil.mapDesc(mapper, desc), MiscUtil.mapSignature(mapper, signature, true), start, end, index);
    }

    @Override
    public ChainedVisitor visitLocalVariableAnnotation(int typeRef, ByteSpan typePath, Label[] start, Label[] end, int[] index, String desc, boolean visible) {
        return wrap(super.visitLocalVariableAnnotation(typeRef, typePath, start, end, index, MiscUtil.mapDesc(mapper, desc), visible));
    }
}
