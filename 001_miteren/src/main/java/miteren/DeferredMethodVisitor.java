/*
 * A method visitor that works in two phases, switched by ended. Until visitEnd, it stores the
 * method's annotations, type annotations, parameter annotations, parameters, attributes and
 * annotation default in its own fields. visitEnd sets ended and calls
 * MarkerAnnotationVisitor.complete; after that, annotation and attribute calls pass to the
 * superclass. A visible annotation whose descriptor matches MarkerAnnotationVisitor.getDescriptor
 * is never stored; it goes to one reused MarkerAnnotationVisitor.
 * MarkerAnnotationVisitor.flushPending runs before code, before close and before visitAnnotation
 * forwards anything.
 */
package miteren;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class DeferredMethodVisitor extends MethodVisitor implements Visitable {

    public final SideOnlyClassVisitor owner;
    public boolean ended;
    public List visibleAnnotations;
    public List invisibleAnnotations;
    public List visibleTypeAnnotations;
    public List invisibleTypeAnnotations;
    public int access;
    public String name;
    public String signature;
    public String[] exceptions;
    private MarkerAnnotationVisitor markerVisitor;
    public String descriptor;
    public ValueCollector defaultValue;
    public List[] visibleParameterAnnotations;
    public List[] invisibleParameterAnnotations;
    public List parameters;
    public List attributes;

    public DeferredMethodVisitor(final SideOnlyClassVisitor owner) {
        super(393216);
        this.owner = owner;
    }

    @Override
    public final void close() {
        MarkerAnnotationVisitor.flushPending(this);
        super.close();
        // Clearing delegate after closing makes a later visitAnnotation return null instead of
        // reaching the old delegate.
        this.delegate = null;
    }

    @Override
    public final void visitCode() {
        // Pending marker work is flushed before the superclass sees the start of the code.
        MarkerAnnotationVisitor.flushPending(this);
        super.visitCode();
    }

    @Override
    public final ChainedVisitor visitAnnotationDefault() {
        // Asserts run only with assertions enabled; without them, a late default value is still
        // stored, not forwarded.
        assert (!ended);
        return this.defaultValue = new ValueCollector("");
    }

    @Override
    public final void visitAttribute(final NamedEntry attribute) {
        // Before visitEnd, attributes are buffered. Afterwards they are
        // forwarded.
        if (ended) {
            super.visitAttribute(attribute);
        } else {
            if (attributes == null) {
                attributes = new ArrayList();
            }
            attributes.add(attribute);
        }
    }

    @Override
    public final ChainedVisitor visitAnnotation(final String desc,
                                                final boolean visible) {
        MarkerAnnotationVisitor.flushPending(this);
        // Nothing is stored here: the annotation goes to the delegate's visitMethodAnnotation, or
        // is dropped with null when there is no delegate.
        return this.delegate != null ? this.delegate.visitMethodAnnotation(desc, visible) : null;
    }

    @Override
    public final ChainedVisitor visitMethodAnnotation(final String desc,
                                                      final boolean visible) {
        // Only visible annotations are checked, so an invisible one with the marker descriptor
        // takes the storing path below.
        if (visible && desc.equals(MarkerAnnotationVisitor.getDescriptor())) {
            assert (!ended);
            // Created on first use and then reused for later marker annotations on this method.
            if (this.markerVisitor == null) {
                this.markerVisitor = new MarkerAnnotationVisitor(this);
            }
            MarkerAnnotationVisitor.start(this.markerVisitor, desc, visible);
            return this.markerVisitor;
        } else {
            if (!ended) {
                // The nested conditional picks, or creates on first use, the visible or invisible
                // list. It then adds a fresh ValueCollector and returns it for the caller to fill.
                ValueCollector av;
                (visible ?
                        (this.visibleAnnotations == null ?
                                (this.visibleAnnotations = new ArrayList()) :
                                this.visibleAnnotations) :
                        (this.invisibleAnnotations == null ?
                                (this.invisibleAnnotations = new ArrayList()) :
                                this.invisibleAnnotations))
                        .add(av = new ValueCollector(desc));
                return av;
            } else {
                return super.visitMethodAnnotation(desc, visible);
            }
        }
    }

    @Override
    public final ChainedVisitor visitTypeAnnotation(final int typeRef,
                                                    final ByteSpan typePath,
                                                    final String desc,
                                                    final boolean visible) {
        if (!ended) {
            // Same pattern as method annotations, with typeRef and typePath kept in the collector.
            final TypeAnnotationVisitor ta =
                    new TypeAnnotationVisitor(typeRef, typePath, desc);
            (visible ? (this.visibleTypeAnnotations == null ?
                    (this.visibleTypeAnnotations = new ArrayList()) :
                    this.visibleTypeAnnotations) :
                    (this.invisibleTypeAnnotations == null ?
                            (this.invisibleTypeAnnotations = new ArrayList()) :
                            this.invisibleTypeAnnotations)).add(ta);
            return ta;
        } else {
            return super.visitTypeAnnotation(typeRef, typePath, desc, visible);
        }
    }

    @Override
    public final void visitParameter(final String name,
                                     final int access) {
        assert (!ended);
        if (this.parameters == null) {
            this.parameters = new ArrayList();
        }
        this.parameters.add(new ParameterNode(name, access));
    }

    @Override
    public final void visitEnd() {
        // ended is set before complete, so any visit call made on this visitor during or after
        // complete goes to the superclass.
        ended = true;
        MarkerAnnotationVisitor.complete(this);
    }

    @Override
    public final ChainedVisitor visitParameterAnnotation(final int parameter,
                                                         final String desc,
                                                         final boolean visible) {
        if (ended) {
            return super.visitParameterAnnotation(parameter, desc, visible);
        } else {
            List[] parameters;
            if (visible) {
                if (this.visibleParameterAnnotations == null) {
                    // Arrays grow only to parameter + 1. Example: a first annotation on parameter
                    // 2 gives length 3, with slots 0 and 1 null. A later one on parameter 4 copies
                    // the array to length 5.
                    this.visibleParameterAnnotations =
                            new List[parameter + 1];
                } else if (this.visibleParameterAnnotations.length <=
                        parameter) {
                    this.visibleParameterAnnotations =
                            Arrays.copyOf(this.visibleParameterAnnotations,
                                    parameter + 1);
                }

                parameters = this.visibleParameterAnnotations;
            } else {
                if (this.invisibleParameterAnnotations == null) {
                    this.invisibleParameterAnnotations =
                            new List[parameter + 1];
                } else if (this.invisibleParameterAnnotations.length <=
                        parameter) {
                    this.invisibleParameterAnnotations =
                            Arrays.copyOf(this.invisibleParameterAnnotations,
                                    parameter + 1);
                }

                parameters = this.invisibleParameterAnnotations;
            }

            List annotations = parameters[parameter];
            if (annotations == null) {
                // Each parameter's list is created on first use with capacity 1.
                parameters[parameter] = annotations = new ArrayList(1);
            }

            ValueCollector av;
            annotations.add(av = new ValueCollector(desc));
            return av;
        }
    }

}
