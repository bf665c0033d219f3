package miteren;

/**
 * The method counterpart of RemappingVisitor3: the method's code and annotations name the owner's
 * current class wherever they named the loader's source class.
 */
final class RemappingVisitor4 extends RemappingMethodVisitor {

   public RemappingVisitor4(RemappingClassVisitor owner, MethodVisitor delegate) {
      super(393216, delegate, FcUtils.replayMapper(owner.remapper, owner.classInfo.name));
   }
}
