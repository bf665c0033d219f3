package miteren;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects a field's SideOnly marker annotation for its DeferredFieldVisitor. The field's header
 * and what it buffered wait there until unregister: a field marked for another side than this one
 * is dropped, any other is handed to the owner's delegate, its marker included.
 */
final class AnnotationSupport extends ChainedVisitor {
  private final DeferredFieldVisitor field;

  public AnnotationSupport(DeferredFieldVisitor field) {
    super(393216);
    this.field = field;
  }

  public static String marker() {
    return SideOnlyTransformer.SIDE_ONLY_DESCRIPTOR;
  }

  /**
   * Starts one marker annotation: its values go to a fresh collector.
   */
  public static void start(AnnotationSupport v, String descriptor, boolean visible) {
    v.delegate = new ValueCollector(descriptor);
  }

  /**
   * The marker joins the field's visible annotations, where unregister reads its side.
   */
  @Override
  public final void visitEnd() {
    if (field.visibleAnnotations == null) {
      field.visibleAnnotations = new ArrayList();
    }
    field.visibleAnnotations.add(delegate);
  }

  /**
   * At the field's end, with all its parts: handed on if kept, and ended.
   */
  public static void register(DeferredFieldVisitor v) {
    v.end();
  }

  /**
   * Hands the field's header, then its buffered annotations and attributes, to the owner's
   * delegate. The field is pending while it has no chained visitor; one marked for the other side
   * never gets one, so what follows goes nowhere.
   */
  public static void unregister(DeferredFieldVisitor v) {
    if (v.chained != null || MappingTable.isOtherSide(v.visibleAnnotations)) {
      return;
    }
    FieldVisitor fv = v.delegate.delegate.visitFieldDecl(v.access, v.name, v.descriptor, v.signature, v.value);
    if (fv == null) {
      return;
    }
    for (int i = 0; i < 2; i++) {
      List annotations = i == 0 ? v.visibleAnnotations : v.invisibleAnnotations;
      for (int j = 0; annotations != null && j < annotations.size(); j++) {
        ValueCollector an = (ValueCollector) annotations.get(j);
        FcUtils.acceptAnnotation(an, fv.visitAnnotation2(an.name, i == 0));
      }
      annotations = i == 0 ? v.visibleTypeAnnotations : v.invisibleTypeAnnotations;
      for (int j = 0; annotations != null && j < annotations.size(); j++) {
        TypeAnnotationVisitor an = (TypeAnnotationVisitor) annotations.get(j);
        FcUtils.acceptAnnotation(an, fv.visitTypeAnnotation(an.typeRef, an.typePath, an.name, i == 0));
      }
    }
    for (int j = 0; v.pendingAttributes != null && j < v.pendingAttributes.size(); j++) {
      fv.visitAttribute((NamedEntry) v.pendingAttributes.get(j));
    }
    v.chained = fv;
  }
}
