/*
 * Rewrites a method's instructions so that the first BIPUSH of 32 pushes the configured
 * maxViewDistance instead. Scanning stops at that instruction and finished is set.
 */
package miteren;

import miteren.bootstrap.FcBootstrap;

import java.util.Iterator;

final class LiteralRewriter extends MethodTransformBase {
  public LiteralRewriter() {}

  @Override
  public final boolean apply(ClassBuilder builder, MethodNode method) {
    Iterator iterator = FcUtils.iteratorOf(method.instructions);
    while (iterator.hasNext()) {
      Insn insn = (Insn)iterator.next();
      // opcode 16 is BIPUSH; the first push of 32 gets the configured value
      if (FcUtils.opcodeOf(insn) == 16) {
        IntInsnNode push = (IntInsnNode)insn;
        if (push.value == 32) {
          int value = FcUtils.intValueOf(FcBootstrap.config().transparentTweaks.maxViewDistance);
          FcUtils.beforeModify(push);
          push.value = value;
          finished = true;
          break;
        }
      }
    }
    // The result is false whether or not a push was replaced; only finished records a match, and
    // later pushes of 32 are left untouched.
    return false;
  }
}
