/*
 * Method visitor that reports each event to a NameTracker before passing it down the chain through
 * super. Events that open annotations get a tracker from the checker and wrap the downstream
 * annotation visitor in TrackingAnnotationVisitor with it, so nested annotation values are tracked
 * too. The two visitMethodInsn overloads split on version 327680, and each one reports a call only
 * on its own side of that value.
 */
package miteren;

public final class TracingMethodVisitor extends MethodVisitor {
  @Override
  public final ChainedVisitor visitTypeAnnotation(int typeRef, ByteSpan typePath, String desc, boolean visible) {
    // The checker is asked first, and its tracker is paired with the visitor that super returns.
    NameTracker tracker = this.checker.onTypeAnnotation(typeRef, typePath, desc, visible);
    return new TrackingAnnotationVisitor(super.visitTypeAnnotation(typeRef, typePath, desc, visible), tracker);
  }
  
  @Override
  public final void visitParameter(String name, int access) {
    // The parameter name and access flags reach the checker unchanged before going down the chain.
    this.checker.onParameter(name, access);
    super.visitParameter(name, access);
  }
  
  @Override
  public final void visitTypeInsn(int opcode, String type) {
    this.checker.onTypeInsn(opcode, type);
    super.visitTypeInsn(opcode, type);
  }
  
  @Override
  public final void visitInsn(int opcode) {
    // Zero-operand instructions are reported by opcode alone.
    this.checker.onInsn(opcode);
    super.visitInsn(opcode);
  }
  
  @Override
  public final void visitAnnotableParameterCount(int parameterCount, boolean visible) {
    // The count is reported together with its visibility flag.
    this.checker.onAnnotableParameterCount(parameterCount, visible);
    super.visitAnnotableParameterCount(parameterCount, visible);
  }
  
  @Override
  public final ChainedVisitor visitAnnotation(String desc, boolean visible) {
    NameTracker tracker = this.checker.onAnnotation(desc, visible);
    return new TrackingAnnotationVisitor(super.visitAnnotation(desc, visible), tracker);
  }
  
  @Override
  public final void visitJumpInsn(int opcode, Label label) {
    // The checker sees the target label before any downstream visitor does.
    this.checker.onJumpInsn(opcode, label);
    super.visitJumpInsn(opcode, label);
  }
  
  @Override
  public final ChainedVisitor visitTryCatchAnnotation(int typeRef, ByteSpan typePath, String desc, boolean visible) {
    NameTracker tracker = this.checker.onTryCatchAnnotation(typeRef, typePath, desc, visible);
    return new TrackingAnnotationVisitor(super.visitTryCatchAnnotation(typeRef, typePath, desc, visible), tracker);
  }
  
  @Override
  public final void visitMethodInsn(int opcode, String owner, String name, String desc, boolean itf) {
    // Below 327680 this overload defers to super without telling the checker. At or above it, the
    // checker is told and the call goes to delegate directly rather than through super.
    if (this.version < 327680) {
      super.visitMethodInsn(opcode, owner, name, desc, itf);
      return;
    } 
    this.checker.onMethodInsn(opcode, owner, name, desc, itf);
    // delegate is null as built, so without a later assignment nothing is forwarded here.
    if (this.delegate != null)
      this.delegate.visitMethodInsn(opcode, owner, name, desc, itf); 
  }
  
  @Override
  public final void visitVarInsn(int opcode, int var) {
    this.checker.onVarInsn(opcode, var);
    super.visitVarInsn(opcode, var);
  }
  
  @Override
  public final void visitAttribute(NamedEntry attr) {
    this.checker.onAttribute(attr);
    super.visitAttribute(attr);
  }
  
  @Override
  public final void visitInvokeDynamicInsn(String name, String desc, MemberReference factory, Object... args) {
    // The bootstrap argument array goes to the checker and to super as the same reference.
    this.checker.onInvokeDynamicInsn(name, desc, factory, args);
    super.visitInvokeDynamicInsn(name, desc, factory, args);
  }
  
  @Override
  public final void visitFrame(int type, int nLocal, Object[] local, int nStack, Object[] stack) {
    // The same local and stack arrays go to both the checker and super.
    this.checker.onFrame(type, nLocal, local, nStack, stack);
    super.visitFrame(type, nLocal, local, nStack, stack);
  }
  
  @Override
  public final void visitMultiANewArrayInsn(String desc, int numDimensions) {
    this.checker.onMultiANewArrayInsn(desc, numDimensions);
    super.visitMultiANewArrayInsn(desc, numDimensions);
  }
  
  @Override
  public final void visitFieldInsn(int opcode, String owner, String name, String desc) {
    // Field accesses are reported with opcode, owner, name and descriptor before super sees them.
    this.checker.onFieldInsn(opcode, owner, name, desc);
    super.visitFieldInsn(opcode, owner, name, desc);
  }
  
  @Override
  public final void visitLdcInsn(Object value) {
    // The constant is reported as the same object that super receives.
    this.checker.onLdcInsn(value);
    super.visitLdcInsn(value);
  }
  
  @Override
  public final ChainedVisitor visitLocalVariableAnnotation(int typeRef, ByteSpan typePath, Label[] start, Label[] end, int[] index, String desc, boolean visible) {
    // All range arrays reach the checker before super builds the downstream visitor.
    NameTracker tracker = this.checker.onLocalVariableAnnotation(typeRef, typePath, start, end, index, desc, visible);
    return new TrackingAnnotationVisitor(super.visitLocalVariableAnnotation(typeRef, typePath, start, end, index, desc, visible), tracker);
  }
  
  @Override
  public final void visitMethodInsn(int opcode, String owner, String name, String desc) {
    // Mirror of the five-argument overload: from 327680 up it defers to super, and below it
    // reports to the checker and calls delegate itself.
    if (this.version >= 327680) {
      super.visitMethodInsn(opcode, owner, name, desc);
      return;
    } 
    this.checker.onMethodInsn(opcode, owner, name, desc);
    if (this.delegate != null)
      this.delegate.visitMethodInsn(opcode, owner, name, desc); 
  }
  
  @Override
  public final ChainedVisitor visitParameterAnnotation(int parameter, String desc, boolean visible) {
    NameTracker tracker = this.checker.onParameterAnnotation(parameter, desc, visible);
    return new TrackingAnnotationVisitor(super.visitParameterAnnotation(parameter, desc, visible), tracker);
  }
  
  @Override
  public final ChainedVisitor visitInsnAnnotation(int typeRef, ByteSpan typePath, String desc, boolean visible) {
    NameTracker tracker = this.checker.onInsnAnnotation(typeRef, typePath, desc, visible);
    return new TrackingAnnotationVisitor(super.visitInsnAnnotation(typeRef, typePath, desc, visible), tracker);
  }
  
  @Override
  public final void visitLabel(Label label) {
    // Labels are reported before they are placed downstream, so the checker can resolve them for
    // later events.
    this.checker.onLabel(label);
    super.visitLabel(label);
  }
  
  private TracingMethodVisitor(NameTracker checker) {
    super(17235968, null);
    this.checker = checker;
  }
  
  @Override
  public final void visitLineNumber(int line, Label start) {
    // The line number and its start label are reported before super sees them.
    this.checker.onLineNumber(line, start);
    super.visitLineNumber(line, start);
  }
  
  @Override
  public final void visitLookupSwitchInsn(Label defaultBranch, int[] keys, Label[] branches) {
    // The default label, keys and branch labels are reported in the same arrays that super
    // receives.
    this.checker.onLookupSwitchInsn(defaultBranch, keys, branches);
    super.visitLookupSwitchInsn(defaultBranch, keys, branches);
  }
  
  @Override
  public final void visitEnd() {
    // Unlike most events, the end is not reported to the checker.
    super.visitEnd();
  }
  
  public TracingMethodVisitor(NameTracker checker, byte b) {
    this(checker);
  }
  
  @Override
  public final void visitIincInsn(int var, int increment) {
    // The slot index and increment are reported before going down the chain.
    this.checker.onIincInsn(var, increment);
    super.visitIincInsn(var, increment);
  }
  
  @Override
  public final void visitMaxs(int maxStack, int maxLocals) {
    // The maximum stack and locals are reported before super sees them.
    this.checker.onMaxs(maxStack, maxLocals);
    super.visitMaxs(maxStack, maxLocals);
  }
  
  @Override
  public final void visitCode() {
    // The start of code goes down the chain without a checker call.
    super.visitCode();
  }
  
  @Override
  public final void visitIntInsn(int opcode, int operand) {
    // The opcode and its single int operand are reported together.
    this.checker.onIntInsn(opcode, operand);
    super.visitIntInsn(opcode, operand);
  }
  
  @Override
  public final ChainedVisitor visitAnnotationDefault() {
    // The checker supplies the tracker for the default value, which wraps super's annotation
    // visitor.
    NameTracker tracker = this.checker.onAnnotationDefault();
    return new TrackingAnnotationVisitor(super.visitAnnotationDefault(), tracker);
  }
  
  @Override
  public final void visitTableSwitchInsn(int min, int max, Label dflt, Label... labels) {
    // The checker does not receive max; only super does.
    this.checker.onTableSwitchInsn(min, dflt, labels);
    super.visitTableSwitchInsn(min, max, dflt, labels);
  }
  
  @Override
  public final void visitLocalVariable(String name, String desc, String signature, Label start, Label end, int index) {
    // The name, descriptor, signature, label range and slot index all go to the checker.
    this.checker.onLocalVariable(name, desc, signature, start, end, index);
    super.visitLocalVariable(name, desc, signature, start, end, index);
  }
  
  @Override
  public final void visitTryCatchBlock(Label start, Label end, Label handler, String type) {
    this.checker.onTryCatchBlock(start, end, handler, type);
    // The range and handler labels and the exception type are reported before the block goes down
    // the chain.
    super.visitTryCatchBlock(start, end, handler, type);
  }
  
  private NameTracker checker;
}
