package miteren;

import java.util.Iterator;
import java.util.ListIterator;

/**
 * State machine that rewrites one call site in a method. It removes the instructions that lead to
 * the first matching call and redirects a second call.
 */
final class CallSiteRewriter extends MethodTransformBase {

    public CallSiteRewriter() {
    }

    @Override
    public final boolean apply(ClassBuilder classNode, MethodNode method) {
        int state = 0;
        ListIterator iterator = FcUtils.instructionIterator(method.instructions);

        while(iterator.hasNext()) {
            Insn insn = (Insn)iterator.next();
            boolean removed = false;
            if(state == 0) {
                if(FcUtils.opcodeOf(insn) == 182 && MiscUtil.isCallTo((MethodInsn)insn, "X[i2[^VuJ,Z^8RYe_:1d4.PO6s#mH%BdS08Pi8Kq")) {
                    // The first `previous()` returns the call just read. The loop then walks back
                    // to the nearest earlier type-7 instruction, which state 1 removes first. If
                    // there is none before it, the iterator throws.
                    iterator.previous();

                    while(((Insn)iterator.previous()).getType() != 7) {
                        ;
                    }

                    ++state;
                }
            } else if(state == 1) {
                // Everything is removed up to and including the first type-5 call that matches.
                iterator.remove();
                removed = true;
                if(insn.getType() == 5 && MiscUtil.isCallTo((MethodInsn)insn, "X][taPFdB-8=C+W28Yaw0);5*E4*MhSpH_IiEMe(")) {
                    ++state;
                }
            } else if(state == 2) {
                // Instructions are dropped until the first opcode 25, which is kept.
                if(FcUtils.opcodeOf(insn) == 25) {
                    ++state;
                } else {
                    iterator.remove();
                    removed = true;
                }
            } else if(state == 3) {
                if(insn.getType() == 5 && MiscUtil.isCallTo((MethodInsn)insn, "X][taPFdB-8=C+W28Yaw0);5*E4*MhSpH_IiEMe(")) {
                    MethodInsn call = (MethodInsn)insn;
                    // The target is split at its last '/' into owner and name. A leading boolean
                    // parameter is added, so "(I)V" becomes "(ZI)V".
                    int slash = ModConstants.callRedirectTarget.lastIndexOf(47);
                    MiscUtil.retarget(call, ModConstants.callRedirectTarget.substring(0, slash), ModConstants.callRedirectTarget.substring(slash + 1));
                    call.descriptor = "(Z" + call.descriptor.substring(1);
                    ++state;
                }
            } else if(state == 4) {
                iterator.remove();
                removed = true;
                if(insn.getType() == 5 && MiscUtil.isCallTo((MethodInsn)insn, "!Y#78?pVNjg8>qaOK^Kf=SN`)(G)d2fMi`3t_M/f")) {
                    ++state;
                }
            } else if(insn.getType() == 14) {
                iterator.remove();
            } else if(insn.getType() != 8 && insn.getType() != 15) {
                finished = true;
                return false;
            }

            // Local variables whose range starts or ends at a removed type-8 instruction are
            // dropped, so no variable points at an instruction that has left the list.
            if(removed && insn.getType() == 8 && method.localVariables != null) {
                Iterator variables = method.localVariables.iterator();

                while(variables.hasNext()) {
                    LocalVariableNode variable;
                    if((variable = (LocalVariableNode)variables.next()).start == insn || variable.end == insn) {
                        variables.remove();
                    }
                }
            }
        }

        return false;
    }
}
