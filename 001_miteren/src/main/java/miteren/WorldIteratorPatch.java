package miteren;

import java.util.ListIterator;

final class WorldIteratorPatch extends MethodTransformBase
{
    public WorldIteratorPatch()
    {
    }

    /**
     * Inserts a call producing the world iterator before the matched field loads
     * and removes the loads and calls that used to produce it, twice in a row.
     */
    @Override
    public final boolean apply(ClassBuilder classBuilder, MethodNode methodNode)
    {
        // stage tracks progress: 0 and 2 search for the call, and 1 and 3 strip instructions up
        // to the next astore.
        int stage = 0;
        ListIterator insnIterator = FcUtils.instructionIterator(methodNode.instructions);

        while (insnIterator.hasNext())
        {
            Insn nextInstruction = (Insn)insnIterator.next();

            if (stage == 0 || stage == 2)
            {
                // invokevirtual (182) of the matched method
                if (FcUtils.opcodeOf(nextInstruction) != 182 ||
                    !FcUtils.matchesMethod((MethodInsn)nextInstruction,
                           "lOFQZ32T3H3cU?hJo&b]npIYA,pi_pQ;EdYB<T`,"))
                {
                    continue;
                }

                // Steps back over the matched call so the instructions before it can be checked.
                insnIterator.previous();

                // preceded by getfield (180), and for the second match also by aload (25)
                if (FcUtils.opcodeOf((Insn)insnIterator.previous()) == 180 &&
                    (stage != 2 || FcUtils.opcodeOf((Insn)insnIterator.previous()) == 25))
                {
                    // Inserted before the getfield, or before the aload on the second match, so
                    // the removal pass that follows starts at those loads.
                    insnIterator.add(MiscUtil.staticCall(ModConstants.ITERATOR_HOOK,
                                                              "(Lnet/minecraft/world/WorldServer;)Ljava/util/Iterator;"));
                    stage++;
                    continue;
                }
            }
            else if (stage == 1 || stage == 3)
            {
                int opcode;

                if ((opcode = FcUtils.opcodeOf(nextInstruction)) == 58) // astore
                {
                    // The first astore moves to state 2; the second ends the scan.
                    if (stage++ != 3)
                    {
                        continue;
                    }

                    finished = true;
                }
                else if (opcode == 25 || opcode == 180 || opcode == 182) // aload, getfield, invokevirtual
                {
                    // Every aload, getfield and invokevirtual up to the astore is dropped; other
                    // opcodes are kept.
                    insnIterator.remove();
                    continue;
                }
            }
            else
            {
                continue;
            }

            break;
        }

        // Returns false whether or not the patterns were found.
        return false;
    }
}
