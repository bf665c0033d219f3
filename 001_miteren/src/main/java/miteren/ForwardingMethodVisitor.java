package miteren;

/**
 * Each callback reports to checker first, then forwards. The delegate is null as constructed here,
 * so direct delegate calls are skipped.
 */
public final class ForwardingMethodVisitor extends MethodVisitor {
  @Override
  public final ChainedVisitor visitTypeAnnotation(int typeRef, ByteSpan typePath, String desc, boolean visible) {
    NameTracker tracker = this.checker.onTypeAnnotation(typeRef, typePath, desc, visible);
    return new DelegatingVisitor(super.visitTypeAnnotation(typeRef, typePath, desc, visible), tracker);
  }
  
  @Override
  public final void visitParameter(String name, int access) {
    this.checker.onParameter(name, access);
    super.visitParameter(name, access);
  }
  
  @Override
  public final void visitTypeInsn(int opcode, String text) {
    this.checker.onTypeInsn(opcode, text);
    super.visitTypeInsn(opcode, text);
  }
  
  @Override
  public final void visitInsn(int opcode) {
    this.checker.onInsn(opcode);
    super.visitInsn(opcode);
  }
  
  @Override
  public final void visitAnnotableParameterCount(int opcode, boolean reachable) {
    this.checker.onAnnotableParameterCount(opcode, reachable);
    super.visitAnnotableParameterCount(opcode, reachable);
  }
  
  @Override
  public final ChainedVisitor visitAnnotation(String desc, boolean visible) {
    NameTracker tracker = this.checker.onAnnotation(desc, visible);
    return new DelegatingVisitor(super.visitAnnotation(desc, visible), tracker);
  }
  
  @Override
  public final void visitJumpInsn(int opcode, Label label) {
    this.checker.onJumpInsn(opcode, label);
    super.visitJumpInsn(opcode, label);
  }
  
  @Override
  public final ChainedVisitor visitTryCatchAnnotation(int typeRef, ByteSpan typePath, String desc, boolean visible) {
    NameTracker tracker = this.checker.onTryCatchAnnotation(typeRef, typePath, desc, visible);
    return new DelegatingVisitor(super.visitTryCatchAnnotation(typeRef, typePath, desc, visible), tracker);
  }
  
  @Override
  public final void visitMethodInsn(int opcode, String container, String name, String desc, boolean reachable) {
    // Below version 327680 this overload just passes to super without reporting; the four-argument
    // overload reports instead.
    if (this.version < 327680) {
      super.visitMethodInsn(opcode, container, name, desc, reachable);
      return;
    } 
    this.checker.onMethodInsn(opcode, container, name, desc, reachable);
    if (this.delegate != null)
      this.delegate.visitMethodInsn(opcode, container, name, desc, reachable); 
  }
  
  @Override
  public final void visitVarInsn(int opcode, int target) {
    this.checker.onVarInsn(opcode, target);
    super.visitVarInsn(opcode, target);
  }
  
  @Override
  public final void visitAttribute(NamedEntry attr) {
    this.checker.onAttribute(attr);
    super.visitAttribute(attr);
  }
  
  @Override
  public final void visitInvokeDynamicInsn(String name, String desc, MemberReference factory, Object... args) {
    this.checker.onInvokeDynamicInsn(name, desc, factory, args);
    super.visitInvokeDynamicInsn(name, desc, factory, args);
  }
  
  @Override
  public final void visitFrame(int size, int type, Object[] size2, int extectedType, Object[] currentType) {
    this.checker.onFrame(size, type, size2, extectedType, currentType);
    super.visitFrame(size, type, size2, extectedType, currentType);
  }
  
  @Override
  public final void visitMultiANewArrayInsn(String text, int rawText) {
    this.checker.onMultiANewArrayInsn(text, rawText);
    super.visitMultiANewArrayInsn(text, rawText);
  }
  
  @Override
  public final void visitFieldInsn(int opcode, String owner, String name, String desc) {
    this.checker.onFieldInsn(opcode, owner, name, desc);
    super.visitFieldInsn(opcode, owner, name, desc);
  }
  
  @Override
  public final void visitLdcInsn(Object value) {
    this.checker.onLdcInsn(value);
    super.visitLdcInsn(value);
  }
  
  @Override
  public final ChainedVisitor visitLocalVariableAnnotation(int typeRef, ByteSpan typePath, Label[] start, Label[] end, int[] index, String desc, boolean visible) {
    NameTracker tracker = this.checker.onLocalVariableAnnotation(typeRef, typePath, start, end, index, desc, visible);
    return new DelegatingVisitor(super.visitLocalVariableAnnotation(typeRef, typePath, start, end, index, desc, visible), tracker);
  }
  
  @Override
  public final void visitMethodInsn(int opcode, String type, String name, String desc) {
    // At version 327680 or above the five-argument overload reports, so this one only passes to
    // super. Each call is reported by exactly one of the pair.
    if (this.version >= 327680) {
      super.visitMethodInsn(opcode, type, name, desc);
      return;
    } 
    this.checker.onMethodInsn(opcode, type, name, desc);
    if (this.delegate != null)
      this.delegate.visitMethodInsn(opcode, type, name, desc); 
  }
  
  @Override
  public final ChainedVisitor visitParameterAnnotation(int parameter, String desc, boolean visible) {
    NameTracker tracker = this.checker.onParameterAnnotation(parameter, desc, visible);
    return new DelegatingVisitor(super.visitParameterAnnotation(parameter, desc, visible), tracker);
  }
  
  @Override
  public final ChainedVisitor visitInsnAnnotation(int typeRef, ByteSpan typePath, String desc, boolean visible) {
    NameTracker tracker = this.checker.onInsnAnnotation(typeRef, typePath, desc, visible);
    return new DelegatingVisitor(super.visitInsnAnnotation(typeRef, typePath, desc, visible), tracker);
  }
  
  @Override
  public final void visitLabel(Label label) {
    this.checker.onLabel(label);
    super.visitLabel(label);
  }
  
  private ForwardingMethodVisitor(NameTracker checker) {
    // Version 17235968 and no delegate.
    super(17235968, null);
    this.checker = checker;
  }
  
  @Override
  public final void visitIndexedInsn(int opcode, Label label) {
    this.checker.onLineNumber(opcode, label);
    super.visitIndexedInsn(opcode, label);
  }
  
  @Override
  public final void visitLookupSwitchInsn(Label defaultBranch, int[] keys, Label[] branches) {
    this.checker.onLookupSwitchInsn(defaultBranch, keys, branches);
    super.visitLookupSwitchInsn(defaultBranch, keys, branches);
  }
  
  @Override
  public final void visitEnd() {
    // Not reported to checker, unlike the other callbacks. visitCode below is the same.
    super.visitEnd();
  }
  
  public ForwardingMethodVisitor(NameTracker checker, byte b) {
    // The byte is ignored.
    this(checker);
  }
  
  @Override
  public final void visitIincInsn(int var, int increment) {
    this.checker.onIincInsn(var, increment);
    super.visitIincInsn(var, increment);
  }
  
  @Override
  public final void visitMaxs(int maxStack, int maxLocals) {
    this.checker.onMaxs(maxStack, maxLocals);
    super.visitMaxs(maxStack, maxLocals);
  }
  
  @Override
  public final void visitCode() {
    super.visitCode();
  }
  
  @Override
  public final void visitIntInsn(int var, int opcode) {
    this.checker.onIntInsn(var, opcode);
    super.visitIntInsn(var, opcode);
  }
  
  @Override
  public final ChainedVisitor visitAnnotationDefault() {
    NameTracker tracker = this.checker.onAnnotationDefault();
    return new DelegatingVisitor(super.visitAnnotationDefault(), tracker);
  }
  
  @Override
  public final void visitTableSwitchInsn(int lookupType, int dfltBranch, Label dflt, Label... labels) {
    // The checker does not receive dfltBranch; only super does.
    this.checker.onTableSwitchInsn(lookupType, dflt, labels);
    super.visitTableSwitchInsn(lookupType, dfltBranch, dflt, labels);
  }
  
  @Override
  public final void visitLocalVariable(String type, String name, String desc, Label defaultBranch, Label branches, int keys) {
    this.checker.onLocalVariable(type, name, desc, defaultBranch, branches, keys);
    super.visitLocalVariable(type, name, desc, defaultBranch, branches, keys);
  }
  
  @Override
  public final void visitTryCatchBlock(Label start, Label end, Label handler, String type) {
    this.checker.onTryCatchBlock(start, end, handler, type);
    super.visitTryCatchBlock(start, end, handler, type);
  }
  
  private NameTracker checker;
}
