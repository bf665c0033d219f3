/*
 * Buffers a field's annotations, type annotations and attributes in lazily created lists while
 * delegating is false, and forwards them to the chained visitor once it is true. visitEnd turns
 * delegating on and registers this visitor with AnnotationSupport. end unregisters it, calls
 * super.end() and drops chained. Visible annotations whose descriptor equals
 * AnnotationSupport.marker() skip both paths and go to a single reused AnnotationSupport visitor.
 */
package miteren;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects annotations, type annotations and attributes until visitEnd,
 * after which they are passed straight to the chained visitor.
 */
final class DeferredFieldVisitor extends FieldVisitor implements Visitable {
  public final SideOnlyClassVisitor delegate;
  public String name;
  public int access;
  public String signature;
  public String descriptor;
  public List visibleAnnotations;
  public List invisibleAnnotations;
  public List visibleTypeAnnotations;
  public List invisibleTypeAnnotations;
  public List pendingAttributes;
  public Object value;
  private AnnotationSupport nestedVisitor;
  public boolean delegating;

  /**
   * Reads the assertion status of SideOnlyTransformer, not of this class, so the check in
   * visitAnnotation2 follows that class's setting.
   */
  private static boolean assertionsDisabled = !SideOnlyTransformer.class.desiredAssertionStatus();

  public DeferredFieldVisitor(SideOnlyClassVisitor delegate) {
    this.delegate = delegate;
  }

  @Override
  public final void visitAttribute(NamedEntry x) {
    // Before visitEnd, attributes are kept in pendingAttributes, which is created on first use;
    // afterwards they go straight to super.
    if (!delegating) {
      if (pendingAttributes == null) {
        pendingAttributes = new ArrayList();
      }
      pendingAttributes.add(x);
      return;
    }
    super.visitAttribute(x);
  }

  @Override
  public final ChainedVisitor visitAnnotation2(String descriptor, boolean visible) {
    if (visible && descriptor.equals(AnnotationSupport.marker())) {
      // Marker annotations are expected only before visitEnd; with assertions on, one that arrives
      // afterwards fails here.
      if (!assertionsDisabled && delegating) {
        throw new AssertionError();
      }
      // The same nestedVisitor serves every marker annotation; start is called on it with the new
      // descriptor before it is returned.
      if (nestedVisitor == null) {
        nestedVisitor = new AnnotationSupport(this);
      }
      AnnotationSupport.start(nestedVisitor, descriptor, visible);
      return nestedVisitor;
    }
    if (!delegating) {
      // Each other annotation gets its own ValueCollector, which is filed in the visible or
      // invisible list and returned for the caller to fill.
      ValueCollector node = new ValueCollector(descriptor);
      if (visible) {
        if (visibleAnnotations == null) {
          visibleAnnotations = new ArrayList();
        }
        visibleAnnotations.add(node);
      } else {
        if (invisibleAnnotations == null) {
          invisibleAnnotations = new ArrayList();
        }
        invisibleAnnotations.add(node);
      }
      return node;
    }
    return super.visitAnnotation2(descriptor, visible);
  }

  @Override
  public final void visitEnd() {
    // From here on, every visit method forwards to the chained visitor instead of buffering.
    delegating = true;
    AnnotationSupport.register(this);
  }

  @Override
  public final void end() {
    AnnotationSupport.unregister(this);
    super.end();
    // chained is cleared after super.end(), so a later visitAnnotation returns null.
    chained = null;
  }

  @Override
  public final ChainedVisitor visitTypeAnnotation(
      int targetType,
      ByteSpan typePath,
      String descriptor,
      boolean visible
  ) {
    if (!delegating) {
      TypeAnnotationVisitor node = new TypeAnnotationVisitor(targetType, typePath, descriptor);
      if (visible) {
        if (visibleTypeAnnotations == null) {
          visibleTypeAnnotations = new ArrayList();
        }
        visibleTypeAnnotations.add(node);
      } else {
        if (invisibleTypeAnnotations == null) {
          invisibleTypeAnnotations = new ArrayList();
        }
        invisibleTypeAnnotations.add(node);
      }
      return node;
    }
    return super.visitTypeAnnotation(targetType, typePath, descriptor, visible);
  }

  @Override
  public final ChainedVisitor visitAnnotation(String descriptor, boolean visible) {
    // Unregisters this visitor and forwards to the chained visitor's visitAnnotation2, or returns
    // null when there is no chained visitor.
    AnnotationSupport.unregister(this);
    return chained != null ? chained.visitAnnotation2(descriptor, visible) : null;
  }
}
