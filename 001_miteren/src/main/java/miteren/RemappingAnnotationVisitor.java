/*
 * Sits in a visitor chain and rewrites descriptors through MiscUtil.mapDesc and values through
 * MiscUtil.mapValue before passing each call on; element names pass through unchanged. Visitors
 * returned downstream for arrays and nested annotations are wrapped, so the remapping continues
 * into them.
 */
package miteren;

/**
 * Annotation visitor that passes descriptors and values through a {@link NameRemapper}.
 */
public final class RemappingAnnotationVisitor extends ChainedVisitor {
  private NameRemapper remapper;

  public RemappingAnnotationVisitor(int flags, ChainedVisitor next, NameRemapper remapper) {
    super(flags, next);
    this.remapper = remapper;
  }

  @Override
  public final ChainedVisitor visitChild(String nameSkeleton) {
    ChainedVisitor av = super.visitChild(nameSkeleton);
    if (av == null) {
      return null;
    } else if (av == delegate) {
      return this;
    } else {
      return new RemappingAnnotationVisitor(api, av, remapper);
    }
  }

  @Override
  public final ChainedVisitor visitSub(String nameSkeleton, String descriptor) {
    ChainedVisitor av = super.visitSub(nameSkeleton, MiscUtil.mapDesc(remapper, descriptor));
    if (av == null) {
      return null;
    } else if (av == delegate) {
      return this;
    } else {
      return new RemappingAnnotationVisitor(api, av, remapper);
    }
  }

  @Override
  public final void visitTriple(String nameSkeleton, String tag, String type) {
    // Only tag is remapped; type is passed on as given.
    super.visitTriple(nameSkeleton, MiscUtil.mapDesc(remapper, tag), type);
  }

  @Override
  public final void visitValue(String nameSkeleton, Object value) {
    super.visitValue(nameSkeleton, MiscUtil.mapValue(remapper, value));
  }
}
