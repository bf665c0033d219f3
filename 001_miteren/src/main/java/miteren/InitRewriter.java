package miteren;

import java.util.ListIterator;

/**
 * State machine that cuts a field-read-to-jump sequence out of a method and then rebuilds the
 * method around a static call to the init hook.
 */
final class InitRewriter extends MethodTransformBase {

    public InitRewriter() {
    }

    @Override
    public final boolean apply(ClassBuilder classNode, MethodNode method) {
        int state = 0;
        ListIterator iterator = FcUtils.instructionIterator(method.instructions);

        while(iterator.hasNext()) {
            Insn insn = (Insn)iterator.next();
            if(state == 0) {
                if(FcUtils.opcodeOf(insn) == 180 && MiscUtil.isFieldRef((FieldInsn)insn, "l/-?;4lW1+MOV.w=w_mNeb(/.qE,?o@3N6MXCiFV", (String)null)) {
                    // Removes the matched field read and then the instruction just before it.
                    iterator.remove();
                    iterator.previous();
                    iterator.remove();
                    ++state;
                }
            } else if(state == 1) {
                iterator.remove();
                if(FcUtils.opcodeOf(insn) == 182 && MiscUtil.isCallTo((MethodInsn)insn, "T%D25>GO><:HDW7q.Ol3GDH<bB0oJj`7I_oOZV^o")) {
                    ++state;
                }
            } else if(state == 2) {
                iterator.remove();
                if(FcUtils.opcodeOf(insn) == 167) {
                    ++state;
                }
            } else if(state == 3) {
                // A type-14 instruction here is removed. A type-4 instruction is kept, and either
                // one moves on to the next state.
                if(insn.getType() == 14) {
                    iterator.remove();
                    ++state;
                } else if(insn.getType() == 4) {
                    ++state;
                }
            } else {
                if(FcUtils.opcodeOf(insn) == 184 && MiscUtil.isCallTo((MethodInsn)insn, "lf!UQ.22jg?Z+;jm1duTNu5.fh)>O^g66KF'H!^K")) {
                    iterator.remove();
                    // The two instructions after the matched call are replaced in place. Both must
                    // exist, or `next()` throws.
                    iterator.next();
                    iterator.set(MiscUtil.staticCall(ModConstants.initHookTarget, "()V"));
                    iterator.next();
                    iterator.set(new InsnNode(9));
                    // Handlers and local variables are cleared before the body is rebuilt, because
                    // their labels may no longer exist.
                    method.tryCatchBlocks.clear();
                    method.localVariables = null;
                    MiscUtil.replaceBody(method, MiscUtil.buildBody(method, classNode.name), true);
                    finished = true;
                    break;
                }
            }
        }

        // Returns true even when no match was found and `finished` stays unset.
        return true;
    }

}
