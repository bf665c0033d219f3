package miteren;

/**
 * Receives what a tracing visitor sees, to print or record it. DelegatingVisitor reports each
 * annotation value here before forwarding it, and ForwardingMethodVisitor each event of a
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

    // ForwardingMethodVisitor's events, in the names it reports them under

    public abstract NameTracker onAnnotation(String desc, boolean visible);

    public abstract NameTracker onTypeAnnotation(int typeRef, ByteSpan typePath, String desc, boolean visible);

    public abstract NameTracker onParameterAnnotation(int parameter, String desc, boolean visible);

    /** The annotation default. */
    public abstract NameTracker onEndAnnotation();

    /** A try-catch block annotation. */
    public abstract NameTracker onTypeInsn(int typeRef, ByteSpan typePath, String desc, boolean visible);

    public abstract NameTracker onInsnAnnotation(int typeRef, ByteSpan typePath, String desc, boolean visible);

    /** A local variable annotation. */
    public abstract NameTracker onTryCatchAnnotation(int typeRef, ByteSpan typePath, Label[] start, Label[] end, int[] index, String desc, boolean visible);

    public abstract void onParameter(String name, int access);

    /** The annotable parameter count. */
    public abstract void onJumpLabel(int count, boolean visible);

    public abstract void onAttribute(NamedEntry attr);

    public abstract void onFrame(int type, int nLocal, Object[] local, int nStack, Object[] stack);

    public abstract void onInsn(int opcode);

    /** An int operand instruction. */
    public abstract void onVarInsnOp(int opcode, int operand);

    public abstract void onVarInsn(int opcode, int var);

    /** A type instruction. */
    public abstract void onIntInsn(int opcode, String type);

    public abstract void onFieldInsn(int opcode, String owner, String name, String desc);

    public abstract void onMethodInsn(int opcode, String owner, String name, String desc);

    public abstract void onMethodInsn(int opcode, String owner, String name, String desc, boolean itf);

    public abstract void onInvokeDynamicInsn(String name, String desc, MemberReference bsm, Object[] bsmArgs);

    public abstract void onJumpInsn(int opcode, Label label);

    public abstract void onLabel(Label label);

    public abstract void onLdcInsn(Object value);

    /** A MULTIANEWARRAY instruction. */
    public abstract void onLdcInsn(String desc, int dimensions);

    public abstract void onIincInsn(int var, int increment);

    /** A TABLESWITCH instruction (min, default, targets). */
    public abstract void onLookupSwitchInsn(int min, Label dflt, Label[] labels);

    /** A LOOKUPSWITCH instruction. */
    public abstract void onTableSwitchInsn(Label dflt, int[] keys, Label[] labels);

    public abstract void onTryCatchBlock(Label start, Label end, Label handler, String type);

    /** A local variable. */
    public abstract void onTryCatchBlock(String name, String desc, String signature, Label start, Label end, int index);

    /** A line number. */
    public abstract void onJumpLabel(int line, Label start);

    public abstract void onMaxs(int maxStack, int maxLocals);
}
