/*
 * Wraps another annotation visitor and checks each call before forwarding it. No call may follow
 * visitEnd, and element names go through FcUtils.checkName. Descriptors are checked, and values
 * must be one of the supported types. Visitors that the delegate returns for arrays and nested
 * annotations are wrapped again, so the checks reach every level of the annotation tree.
 */
package miteren;

/**
 * Verifies that visit* methods were called in the correct order,
 * and that the arguments given to each were valid.
 */
public final class CheckingAnnotationVisitor extends ChainedVisitor {
  public boolean ended;
  public final boolean named;

  public CheckingAnnotationVisitor(ChainedVisitor delegate) {
    this(delegate, true);
  }

  public CheckingAnnotationVisitor(ChainedVisitor delegate, boolean named) {
    super(393216, delegate);
    this.named = named;
  }

  @Override
  public final void visitEnd() {
    FcUtils.checkNotEnded(this);
    // ended is set before forwarding, so a second visitEnd fails in checkNotEnded even when the
    // delegate's visitEnd throws.
    ended = true;
    super.visitEnd();
  }

  @Override
  public final ChainedVisitor visitChild(String nameSkeleton) {
    FcUtils.checkNotEnded(this);
    FcUtils.checkName(this, nameSkeleton);
    // Array elements carry no names, so the child wrapper gets named false; visitSub's wrapper
    // keeps the default true because annotation members are named.
    return new CheckingAnnotationVisitor(super.visitChild(nameSkeleton), false);
  }

  @Override
  public final ChainedVisitor visitSub(String nameSkeleton, String descriptor) {
    FcUtils.checkNotEnded(this);
    FcUtils.checkName(this, nameSkeleton);
    FcUtils.checkDescriptor(49, descriptor);
    return new CheckingAnnotationVisitor(super.visitSub(nameSkeleton, descriptor));
  }

  @Override
  public final void visitTriple(String nameSkeleton, String descriptor, String value) {
    FcUtils.checkNotEnded(this);
    FcUtils.checkName(this, nameSkeleton);
    FcUtils.checkDescriptor(49, descriptor);
    // Only the value is null-checked here; the name and descriptor are checked in FcUtils.
    if (value == null) {
      throw new IllegalArgumentException("Invalid enum value");
    }
    super.visitTriple(nameSkeleton, descriptor, value);
  }

  @Override
  public final void visitValue(String nameSkeleton, Object value) {
    FcUtils.checkNotEnded(this);
    FcUtils.checkName(this, nameSkeleton);
    // Accepts exactly the boxed primitives, String, Type2 and one-dimensional primitive arrays.
    // Anything else throws, including null and an Object[].
    if (!(value instanceof Byte)
        && !(value instanceof Boolean)
        && !(value instanceof Character)
        && !(value instanceof Short)
        && !(value instanceof Integer)
        && !(value instanceof Long)
        && !(value instanceof Float)
        && !(value instanceof Double)
        && !(value instanceof String)
        && !(value instanceof Type2)
        && !(value instanceof byte[])
        && !(value instanceof boolean[])
        && !(value instanceof char[])
        && !(value instanceof short[])
        && !(value instanceof int[])
        && !(value instanceof long[])
        && !(value instanceof float[])
        && !(value instanceof double[])) {
      throw new IllegalArgumentException("Invalid annotation value");
    }
    // A Type2 whose sort is 11 is rejected even though its type passed the check above.
    if (value instanceof Type2 && FcUtils.sortOf((Type2)value) == 11) {
      throw new IllegalArgumentException("Invalid annotation value");
    }
    super.visitValue(nameSkeleton, value);
  }
}
