package miteren;

/**
 * The method counterpart of ReplayFieldVisitor: the method's code and annotations name the owner's
 * current class wherever they named the loader's source class.
 */
final class ReplayMethodVisitor extends RemappingMethodVisitor {

   public ReplayMethodVisitor(RemappingClassVisitor owner, MethodVisitor delegate) {
      super(393216, delegate, FcUtils.replayMapper(owner.replacement, owner.classInfo.name));
   }
}
