package miteren;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects a method's SideOnly marker annotation for its DeferredMethodVisitor. The method's header
 * and what it buffered wait there until flushPending: a method marked for another side than this
 * one is dropped, any other is handed to the owner's delegate, its marker included.
 */
final class MarkerAnnotationVisitor extends ChainedVisitor {

    private final DeferredMethodVisitor method;

    public MarkerAnnotationVisitor(final DeferredMethodVisitor method) {
        super(393216);
        this.method = method;
    }

    public static String getDescriptor() {
        return SideOnlyTransformer.SIDE_ONLY_DESCRIPTOR;
    }

    /**
     * Starts one marker annotation: its values go to a fresh collector.
     */
    public static void start(final MarkerAnnotationVisitor v, final String desc,
                             final boolean visible) {
        v.delegate = new ValueCollector(desc);
    }

    /**
     * The marker joins the method's visible annotations, where flushPending reads its side.
     */
    @Override
    public final void visitEnd() {
        if (method.visibleAnnotations == null) {
            method.visibleAnnotations = new ArrayList();
        }
        method.visibleAnnotations.add(delegate);
    }

    /**
     * Hands the method's header, then its buffered parameters, annotations and attributes, to the
     * owner's delegate. The method is pending while it has no delegate; one marked for the other
     * side never gets one, so what follows goes nowhere.
     */
    public static void flushPending(final DeferredMethodVisitor m) {
        if (m.delegate != null || MappingTable.isOtherSide(m.visibleAnnotations)) {
            return;
        }
        final MethodVisitor mv = m.owner.delegate.visitMethodDecl(m.access, m.name,
                m.descriptor, m.signature, m.exceptions);
        if (mv == null) {
            return;
        }
        for (int i = 0; m.parameters != null && i < m.parameters.size(); i++) {
            final ParameterNode p = (ParameterNode) m.parameters.get(i);
            mv.visitParameter(p.name, p.index);
        }
        if (m.defaultValue != null) {
            FcUtils.acceptAnnotation(m.defaultValue, mv.visitAnnotationDefault());
        }
        for (int v = 0; v < 2; v++) {
            List annotations = v == 0 ? m.visibleAnnotations : m.invisibleAnnotations;
            for (int i = 0; annotations != null && i < annotations.size(); i++) {
                final ValueCollector an = (ValueCollector) annotations.get(i);
                FcUtils.acceptAnnotation(an, mv.visitMethodAnnotation(an.name, v == 0));
            }
            annotations = v == 0 ? m.visibleTypeAnnotations : m.invisibleTypeAnnotations;
            for (int i = 0; annotations != null && i < annotations.size(); i++) {
                final TypeAnnotationVisitor an = (TypeAnnotationVisitor) annotations.get(i);
                FcUtils.acceptAnnotation(an, mv.visitTypeAnnotation(an.typeRef, an.typePath, an.name, v == 0));
            }
            final List[] parameters = v == 0 ? m.visibleParameterAnnotations : m.invisibleParameterAnnotations;
            for (int p = 0; parameters != null && p < parameters.length; p++) {
                for (int i = 0; parameters[p] != null && i < parameters[p].size(); i++) {
                    final ValueCollector an = (ValueCollector) parameters[p].get(i);
                    FcUtils.acceptAnnotation(an, mv.visitParameterAnnotation(p, an.name, v == 0));
                }
            }
        }
        for (int i = 0; m.attributes != null && i < m.attributes.size(); i++) {
            mv.visitAttribute((NamedEntry) m.attributes.get(i));
        }
        m.delegate = mv;
    }

    /**
     * At the method's end: flushed if still pending, then ended downstream.
     */
    public static void complete(final DeferredMethodVisitor m) {
        m.close();
    }
}
