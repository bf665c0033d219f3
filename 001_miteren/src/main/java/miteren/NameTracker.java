package miteren;

/**
 * Receives what a tracing visitor sees, to print or record it. TrackingAnnotationVisitor reports each
 * annotation value here before forwarding it, and TracingMethodVisitor each event of a
 * method; nested annotations and arrays get the tracker this one returns for them.
 */
public abstract class NameTracker {

    /** An enum value: its name, the enum's descriptor and the constant. */
    public abstract void record(String name, String desc, String value);

    public abstract void recordValue(String name, Object value);

    /** An array value; the returned tracker receives its elements. */
    public abstract NameTracker trackChild(String name);

    /** A nested annotation; the returned tracker receives its values. */
    public abstract NameTracker trackSub(String name, String desc);

    // TracingMethodVisitor's events

    public abstract NameTracker onAnnotation(String desc, boolean visible);

    public abstract NameTracker onTypeAnnotation(int typeRef, ByteSpan typePath, String desc, boolean visible);

    public abstract NameTracker onParameterAnnotation(int parameter, String desc, boolean visible);

    public abstract NameTracker onAnnotationDefault();

    public abstract NameTracker onTryCatchAnnotation(int typeRef, ByteSpan typePath, String desc, boolean visible);

    public abstract NameTracker onInsnAnnotation(int typeRef, ByteSpan typePath, String desc, boolean visible);

    public abstract NameTracker onLocalVariableAnnotation(int typeRef, ByteSpan typePath, Label[] start, Label[] end, int[] index, String desc, boolean visible);

    public abstract void onParameter(String name, int access);

    public abstract void onAnnotableParameterCount(int count, boolean visible);

    public abstract void onAttribute(NamedEntry attr);

    public abstract void onFrame(int type, int nLocal, Object[] local, int nStack, Object[] stack);

    public abstract void onInsn(int opcode);

    public abstract void onIntInsn(int opcode, int operand);

    public abstract void onVarInsn(int opcode, int var);

    public abstract void onTypeInsn(int opcode, String type);

    public abstract void onFieldInsn(int opcode, String owner, String name, String desc);

    public abstract void onMethodInsn(int opcode, String owner, String name, String desc);

    public abstract void onMethodInsn(int opcode, String owner, String name, String desc, boolean itf);

    public abstract void onInvokeDynamicInsn(String name, String desc, MemberReference bsm, Object[] bsmArgs);

    public abstract void onJumpInsn(int opcode, Label label);

    public abstract void onLabel(Label label);

    public abstract void onLdcInsn(Object value);

    public abstract void onMultiANewArrayInsn(String desc, int dimensions);

    public abstract void onIincInsn(int var, int increment);

    /** A TABLESWITCH instruction (min, default, targets). */
    public abstract void onTableSwitchInsn(int min, Label dflt, Label[] labels);

    public abstract void onLookupSwitchInsn(Label dflt, int[] keys, Label[] labels);

    public abstract void onTryCatchBlock(Label start, Label end, Label handler, String type);

    public abstract void onLocalVariable(String name, String desc, String signature, Label start, Label end, int index);

    public abstract void onLineNumber(int line, Label start);

    public abstract void onMaxs(int maxStack, int maxLocals);
}
