package miteren;

final class RemappingVisitor3 extends FieldVisitor {
   private RemappingClassVisitor owner;

   @Override
   public final ChainedVisitor visitAnnotation(String name, boolean visible) {
      // The name is remapped in the context of the owner's current class before it is delegated.
      return super.visitAnnotation(FcUtils.mapDescriptor(this.owner.remapper, name, this.owner.classInfo.name), visible);
   }

   public RemappingVisitor3(RemappingClassVisitor owner, FieldVisitor delegate) {
      super(393216, delegate);
      this.owner = owner;
   }
}
