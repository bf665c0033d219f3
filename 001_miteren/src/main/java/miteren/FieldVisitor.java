package miteren;

/**
 * Visits one field. Every call forwards to the chained visitor when one is set.
 */
public abstract class FieldVisitor {

    public final int api;
    public FieldVisitor chained;

    public FieldVisitor() {
        this(393216, null);
    }

    public FieldVisitor(int api, FieldVisitor delegate) {
        this.api = api;
        this.chained = delegate;
    }

    /**
     * Forwards to the chained visitor's visitAnnotation2, so one that buffers field annotations
     * there sees it too.
     */
    public ChainedVisitor visitAnnotation(String desc, boolean visible) {
        return chained != null ? chained.visitAnnotation2(desc, visible) : null;
    }

    /**
     * The reader's entry for a field annotation; by default it is handled as visitAnnotation.
     */
    public ChainedVisitor visitAnnotation2(String desc, boolean visible) {
        return visitAnnotation(desc, visible);
    }

    public ChainedVisitor visitTypeAnnotation(int typeRef, ByteSpan typePath, String desc, boolean visible) {
        return chained != null ? chained.visitTypeAnnotation(typeRef, typePath, desc, visible) : null;
    }

    public void visitAttribute(NamedEntry attr) {
        if (chained != null) {
            chained.visitAttribute(attr);
        }
    }

    public void visitEnd() {
        if (chained != null) {
            chained.visitEnd();
        }
    }

    /**
     * Ends the field downstream: the chained visitor's visitEnd, for visitors whose own visitEnd
     * only buffers.
     */
    public void end() {
        if (chained != null) {
            chained.visitEnd();
        }
    }
}
