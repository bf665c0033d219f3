/*
 * Injects a hook's instructions into a method body. For AT_HEAD, constructors are scanned with a
 * simulated operand stack to find the constructor call made on 'this'. The replacement then goes
 * after that call, or with REPLACE everything after the call is cut and the replacement appended.
 * Other kinds place a copy before every return. applyCount counts applications, isFinished passes
 * it with 1 to MiscUtil.hasReachedCount, reset zeroes it, and apply returns false on every path.
 */
package miteren;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Queue;

/**
 * Rewrites a method body with a replacement instruction list. AT_HEAD works around the constructor
 * call made on 'this'; every other kind works at each return instruction.
 */
final class HookCallTransform implements MethodTransform {
   /**
    * enabled starts true and is passed to makeReplacement on each apply.
    */
   public HookCallTransform(int kind, String hook, int passType, boolean passArguments) {
      super();
      // A null hook is accepted only for AT_HEAD with REPLACE. That is the one path that
      // builds a marker from the method descriptor instead of using the replacement list, which
      // exists only when hook is set.
      if(hook == null && (kind != ConstructorKind.AT_HEAD || passType != PassType.REPLACE)) {
         throw new IllegalArgumentException();
      } else {
         this.kind = kind;
         this.hook = hook;
         this.passType = passType;
         this.passArguments = passArguments;
         this.enabled = true;
         this.spareFlag = false;
      }
   }

   @Override
   public final boolean isFinished() {
      return MiscUtil.hasReachedCount(this.applyCount, 1);
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("h ");
      // The kind is printed less one, so kind 1 with no applications gives "h 0 0".
      return builder.append(this.kind - 1).append(" ").append(this.applyCount).toString();
   }

   @Override
   public final boolean apply(ClassBuilder builder, MethodNode method) {
      InsnList replacement = null;
      if(this.hook != null) {
         // The replacement is built once per apply, with the last flag true only for AT_RETURN. It
         // stays null without a hook, a case the constructor limits to the AT_HEAD REPLACE path,
         // which appends a marker instead.
         replacement = FcUtils.makeReplacement(builder, method, this.hook, this.passType, this.passArguments, this.enabled, this.kind == ConstructorKind.AT_RETURN);
      }

      if(this.kind == ConstructorKind.AT_HEAD) {
         Insn initCall = null;
         // Outside constructors initCall stays null, so REPLACE clears the whole body and other
         // pass types insert at the head.
         if(method.name.equals("<init>")) {
            // Simulated operand stack: TRUE marks slots holding the uninitialized 'this'
            Queue stack = Collections.asLifoQueue(new ArrayDeque());
            ListIterator iterator = FcUtils.instructionIterator(method.instructions);

            while(iterator.hasNext()) {
               Insn insn = (Insn)iterator.next();
               // aload_0
               if(FcUtils.opcodeOf(insn) == 25 && ((VarInsnNode)insn).var == 0) {
                  stack.add(Boolean.TRUE);
               // dup
               } else if(FcUtils.opcodeOf(insn) == 89 && ((Boolean)stack.element()).booleanValue()) {
                  stack.add(Boolean.TRUE);
               } else {
                  // invokespecial
                  if(FcUtils.opcodeOf(insn) == 183) {
                     MethodInsn call = (MethodInsn)insn;
                     if(call.methodName.equals("<init>")) {
                        StackEffect effect = FcUtils.stackEffect(insn);

                        // popCount includes the receiver. With a popCount of 3, two argument flags
                        // are dropped and the third entry removed is the receiver's.
                        for(int i = 1; i < effect.popCount; ++i) {
                           stack.remove();
                        }

                        boolean onThis = ((Boolean)stack.remove()).booleanValue();
                        if(onThis) {
                           // Later calls on 'this' overwrite this value, so the last one before
                           // the scan stops is used.
                           initCall = insn;
                        }

                        for(int i = 0; i < effect.pushCount; ++i) {
                           stack.add(Boolean.FALSE);
                        }
                        continue;
                     }
                  }

                  // The scan stops at the first branch or type 7 node, so an init call past that
                  // point is not found.
                  if(FcUtils.isBranchOpcode(FcUtils.opcodeOf(insn)) || insn.getType() == 7) {
                     break;
                  }

                  StackEffect effect = FcUtils.stackEffect(insn);

                  for(int i = 0; i < effect.popCount; ++i) {
                     stack.remove();
                  }

                  for(int i = 0; i < effect.pushCount; ++i) {
                     stack.add(Boolean.FALSE);
                  }
               }
            }
         }

         if(this.passType == PassType.REPLACE) {
            if(initCall != null) {
               List removedLabels = new ArrayList();
               // Starts just after the init call, so the call and everything before it remain.
               Iterator iterator = FcUtils.iteratorAt(method.instructions, FcUtils.indexOf(method.instructions, initCall) + 1);

               while(iterator.hasNext()) {
                  Insn insn = (Insn)iterator.next();
                  if(insn.getType() == 8) {
                     // A label that is the last node is kept and not recorded; any other label is
                     // recorded and then removed.
                     if(!iterator.hasNext()) {
                        break;
                     }

                     removedLabels.add((LabelNode)insn);
                  }

                  iterator.remove();
               }

               // Try-catch blocks whose start, end or handler label was removed are dropped, so no
               // block points at a missing label.
               if(!removedLabels.isEmpty()) {
                  Iterator blocks = method.tryCatchBlocks.iterator();

                  while(blocks.hasNext()) {
                     TryCatchBlockNode block = (TryCatchBlockNode)blocks.next();
                     if(removedLabels.contains(block.start) || removedLabels.contains(block.end) || removedLabels.contains(block.handler)) {
                        blocks.remove();
                     }
                  }
               }
            } else {
               FcUtils.clearInstructions(method.instructions);
               method.tryCatchBlocks.clear();
            }

            // Local variable and type annotation tables are cleared along with the code they may
            // describe.
            method.localVariables = null;
            method.visibleTypeAnnotations = null;
            method.invisibleTypeAnnotations = null;
            if(this.hook != null) {
               FcUtils.appendAll(method.instructions, replacement);
            } else {
               // Without a hook, the appended body is a marker built from the type of the method
               // descriptor.
               FcUtils.appendAll(method.instructions, FcUtils.buildRuntimeMarker(FcUtils.typeOf(method.desc)));
            }
         } else if(initCall == null) {
            // Without a found init call, the replacement goes at the head of the method; otherwise
            // it goes just after the call.
            FcUtils.insertAll(method.instructions, replacement);
         } else {
            FcUtils.insertAfter(method.instructions, initCall, replacement);
         }
      } else {
         ListIterator iterator = FcUtils.instructionIterator(method.instructions);

         while(iterator.hasNext()) {
            Insn insn = (Insn)iterator.next();
            int opcode = FcUtils.opcodeOf(insn);
            // IRETURN to RETURN
            if(opcode >= 172 && opcode <= 177) {
               // Each return gets its own copy, before it, so no node sits at two positions. REPLACE
               // also removes the return itself.
               InsnList copy = FcUtils.copyOf(replacement);
               FcUtils.insertBefore(method.instructions, insn, copy);
               if(this.passType == PassType.REPLACE) {
                  // REPLACE removes the return just visited, leaving the copy before it at the end
                  // of that path.
                  iterator.remove();
               }
            }
         }
      }

      ++this.applyCount;
      return false;
   }

   @Override
   public final void reset() {
      // Zeroing the count lets isFinished report false again.
      this.applyCount = 0;
   }

   private String hook;
   private int applyCount;
   private boolean enabled;
   private int passType;
   private int kind;
   private boolean passArguments;
   private boolean spareFlag;
}
