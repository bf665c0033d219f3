/*
 * Removes a run of instructions: from the node just before the first matching getfield up to, but
 * not including, the next iload. It then marks itself finished; apply returns false.
 */
package miteren;

import java.util.ListIterator;

final class StrippedCheckMatcher extends MethodTransformBase {
   @Override
   public final boolean apply(ClassBuilder builder, MethodNode method) {
      ListIterator iterator = FcUtils.instructionIterator(method.instructions);
      int state = 0;

      while(iterator.hasNext()) {
         Insn insn = (Insn)iterator.next();
         if(state == 0) {
            // getfield
            if(FcUtils.opcodeOf(insn) == 180 && FcUtils.matchesField((FieldInsn)insn, (String)null, "P`a-F4Sb5/Rwq8ke2V[TV8[AEOs?V!fM])-1sse(")) {
               // After next returned the getfield, two previous calls leave the cursor before the
               // node ahead of it. In [a, b, getfield, c], removal therefore starts at b.
               iterator.previous();
               iterator.previous();
               state = 1;
            }
         } else if(state == 1) {
            // iload
            if(FcUtils.opcodeOf(insn) != 21) {
               iterator.remove();
               continue;
            }

            // With no iload left, removal runs to the end and finished stays false.
            this.finished = true;
            break;
         }
      }

      return false;
   }

   public StrippedCheckMatcher() {
      super();
   }
}
