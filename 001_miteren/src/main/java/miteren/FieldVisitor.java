package miteren;

/**
 * Visits one field. Every call forwards to the delegate when one is set.
 */
public abstract class FieldVisitor {

    public final int api;
    public FieldVisitor delegate;

    public FieldVisitor() {
        this(393216, null);
    }

    public FieldVisitor(int api, FieldVisitor delegate) {
        this.api = api;
        this.delegate = delegate;
    }

    public ChainedVisitor visitAnnotation(String desc, boolean visible) {
        return delegate != null ? delegate.visitAnnotation(desc, visible) : null;
    }

    public ChainedVisitor visitTypeAnnotation(int typeRef, ByteSpan typePath, String desc, boolean visible) {
        return delegate != null ? delegate.visitTypeAnnotation(typeRef, typePath, desc, visible) : null;
    }

    public void visitAttribute(NamedEntry attr) {
        if (delegate != null) {
            delegate.visitAttribute(attr);
        }
    }

    public void visitEnd() {
        if (delegate != null) {
            delegate.visitEnd();
        }
    }
}
