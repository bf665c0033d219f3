/*
 * A method transform that waits for the first ALOAD (opcode 25) and keeps it. It then deletes each
 * following instruction until it reaches an INVOKEVIRTUAL (182) whose owner name equals a fixed
 * string. That call is kept, turned into an INVOKESTATIC (184) on ModConstants.stripperHookTarget,
 * and marks the transform finished. If no such call follows, everything after the ALOAD is
 * removed.
 */
package miteren;

import java.util.Iterator;

final class OwnerPathStripper extends MethodTransformBase {
   public OwnerPathStripper() {
   }

   @Override
   public final boolean apply(ClassBuilder classBuilder, MethodNode method) {
      int state = 0;
      Iterator iterator = FcUtils.instructionIterator(method.instructions);

      while(iterator.hasNext()) {
         Insn insn = (Insn)iterator.next();
         if (state == 0) {
            if (FcUtils.opcodeOf(insn) == 25) {
               state = 1;
            }
         } else {
            MethodInsn call;
            if (FcUtils.opcodeOf(insn) == 182 && MiscUtil.ownerName((call = (MethodInsn)insn).owner).equals("P`a-F4Sb5/Rwq8ke2V[TV8[AEOs?V!fM])-1sse(")) {
               // Turn the virtual call into a static call on the configured target and drop its receiver from the descriptor
               MiscUtil.setOpcode(call, 184);
               int lastSlash = ModConstants.stripperHookTarget.lastIndexOf('/');
               call.owner = ModConstants.stripperHookTarget.substring(0, lastSlash);
               call.methodName = ModConstants.stripperHookTarget.substring(lastSlash + 1);
               // Keeps the descriptor up to its first ';' and then the part from the last ')': for
               // example, (Lx/A;I)V becomes (Lx/A;)V, so only the first reference parameter
               // survives.
               call.descriptor = call.descriptor.substring(0, call.descriptor.indexOf(';') + 1).concat(call.descriptor.substring(call.descriptor.lastIndexOf(')')));
               this.finished = true;
               break;
            }

            iterator.remove();
         }
      }

      // Always false. The change is reported through finished.
      return false;
   }
}
