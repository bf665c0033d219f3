/*
 * A method transform that makes each catch handler report its throwable. For every try-catch
 * block, it skips nodes whose opcode is -1 to reach the handler's first real instruction and
 * inserts the reporting code before it. apply returns false in every case.
 */
package miteren;

import java.util.Iterator;

final class ExceptionHandlerInjector implements MethodTransform {
   private int depth;
   private int lastIndex = 0;

   public ExceptionHandlerInjector() {
   }

   @Override
   public final boolean isFinished() {
      return MiscUtil.versionAtLeast(0, 0);
   }

   @Override
   public final boolean apply(ClassBuilder classBuilder, MethodNode method) {
      Iterator iterator = method.tryCatchBlocks.iterator();

      while(iterator.hasNext()) {
         TryCatchBlockNode block = (TryCatchBlockNode)iterator.next();

         // Skip to the first real instruction of the handler, then pass a copy of the caught throwable to the reporter
         Insn insn;
         for(insn = block.handler; FcUtils.opcodeOf(insn) == -1; insn = MiscUtil.nextInsn(insn)) {
         }

         // 89 is the JVM DUP opcode; the static call consumes the duplicate, so the handler's own
         // code still finds the original throwable on the stack.
         FcUtils.insertBefore(method.instructions, insn, new InsnNode(89));
         FcUtils.insertBefore(method.instructions, insn, MiscUtil.staticCall("miteren/ServerCompat/logException", "(Ljava/lang/Throwable;)V"));
      }

      return false;
   }

   @Override
   public final void reset() {
      this.depth = 0;
   }
}
