/*
 * Changes a method so that, just before its first RETURN, it passes the method's arguments to a
 * static factory and stores the result in the class's fcp field. Only that first RETURN is
 * changed, and the transform is then marked finished.
 */
package miteren;

import java.util.Iterator;

final class ModelFieldInjector extends MethodTransformBase {
    @Override
    public final boolean apply(ClassBuilder classBuilder, MethodNode method) {
        for (final Iterator itr = FcUtils.instructionIterator(method.instructions); itr.hasNext();) {
            Insn insn = (Insn) itr.next();
            // only the RETURN instruction
            if (FcUtils.opcodeOf(insn) != 177)
                continue;
            final InsnList insts = new InsnList();
            // ALOAD 0
            FcUtils.append(insts, new VarInsnNode(25, 0));
            // Slot 0 holds this, so arguments start at slot 1 and advance by each type's size. For
            // example, with (JI)V the long loads from slot 1 and the int from slot 3.
            int slotIndex = 1;
            for (final Type2 argType : FcUtils.argumentTypes(method.desc)) {
                final int opcode = MiscUtil.loadOpcodeFor(FcUtils.sortOf(argType));
                FcUtils.append(insts, new VarInsnNode(opcode, slotIndex));
                slotIndex += FcUtils.sizeOf(argType);
            }
            // The static call takes only the arguments and returns an IModel, built by dropping
            // the descriptor's last character; for example, (I)V becomes
            // (I)Lnet/minecraftforge/client/model/IModel;. The this loaded first stays beneath the
            // arguments and becomes the PUTFIELD target.
            Insn createModel = MiscUtil.staticCall(
                    ModConstants.CREATE_MODEL,
                    method.desc.substring(0, method.desc.length() - 1) + "Lnet/minecraftforge/client/model/IModel;"
            );
            FcUtils.append(insts, createModel);
            // PUTFIELD
            FcUtils.append(insts, new FieldInsn(181, classBuilder.name, "fcp", "Lnet/minecraftforge/client/model/IModel;"));
            FcUtils.insertBefore(method.instructions, insn, insts);
            method.maxStack = Math.max(method.maxStack, Math.max(method.maxLocals, 2));
            finished = true;
            break;
        }
        // Returns false whether or not a RETURN was found; completion is reported only through
        // finished.
        return false;
    }

    public ModelFieldInjector() {
    }
}
