/*
 * Checking wrapper for a field visitor: each event first passes FcUtils.checkState, then its
 * argument checks, and only then goes to the delegate. Annotation visitors from downstream are
 * wrapped in CheckingAnnotationVisitor so nested values are checked as well.
 */
package miteren;

public final class CheckingFieldVisitor extends FieldVisitor {
  public boolean ended;
  
  public CheckingFieldVisitor(int version, FieldVisitor delegate) {
    super(version, delegate);
  }
  
  @Override
  public final void visitAttribute(NamedEntry attr) {
    FcUtils.checkState(this);
    if (attr == null)
      throw new IllegalArgumentException("Invalid attribute (must not be null)"); 
    super.visitAttribute(attr);
  }
  
  @Override
  public final ChainedVisitor visitTypeAnnotation(int typeRef, ByteSpan typePath, String desc, boolean visible) {
    FcUtils.checkState(this);
    int sort = FcUtils.checkSort(typeRef);
    // Only sort 19 is accepted; any other sort is reported in hex, so 16 appears as 0x10.
    if (sort != 19)
      throw new IllegalArgumentException("Invalid type reference sort 0x" + Integer.toHexString(sort)); 
    FcUtils.checkTarget(typeRef);
    FcUtils.checkDescriptor(49, desc);
    return new CheckingAnnotationVisitor(super.visitTypeAnnotation(typeRef, typePath, desc, visible));
  }
  
  @Override
  public final ChainedVisitor visitAnnotation(String desc, boolean visible) {
    FcUtils.checkState(this);
    FcUtils.checkDescriptor(49, desc);
    return new CheckingAnnotationVisitor(super.visitAnnotation(desc, visible));
  }
  
  @Override
  public final void visitEnd() {
    FcUtils.checkState(this);
    // The flag is set before forwarding, so ended is already true while the delegate handles the
    // end.
    this.ended = true;
    super.visitEnd();
  }
}
