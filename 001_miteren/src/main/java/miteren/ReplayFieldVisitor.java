package miteren;

final class ReplayFieldVisitor extends FieldVisitor {
   private RemappingClassVisitor owner;

   @Override
   public final ChainedVisitor visitAnnotation(String name, boolean visible) {
      // The name is remapped in the context of the owner's current class before it is delegated,
      // and the returned visitor is wrapped so the annotation's values are remapped too.
      ChainedVisitor av = super.visitAnnotation(FcUtils.mapDescriptor(this.owner.replacement, name, this.owner.classInfo.name), visible);
      return av == null ? null : new RemappingAnnotationVisitor(393216, av, FcUtils.replayMapper(this.owner.replacement, this.owner.classInfo.name));
   }

   public ReplayFieldVisitor(RemappingClassVisitor owner, FieldVisitor delegate) {
      super(393216, delegate);
      this.owner = owner;
   }
}
