package miteren;

import java.util.List;
import java.util.Map;

/**
 * One node of an InsnList. Labels, frames and line numbers carry opcode -1. index is only valid
 * while the list's index cache is built.
 */
public abstract class Insn {

    public int opcode;
    public int index;
    public Insn next;
    public Insn previous;
    public List visibleInsnAnnotations;
    public List invisibleInsnAnnotations;

    protected Insn(int opcode) {
        this.opcode = opcode;
        this.index = -1;
    }

    public int getOpcode() {
        return opcode;
    }

    /**
     * The node kind: 0 insn, 1 int, 2 var, 3 type, 4 field, 5 method, 6 invokedynamic, 7 jump,
     * 8 label, 9 ldc, 10 iinc, 11 tableswitch, 12 lookupswitch, 13 multianewarray, 14 frame,
     * 15 line number.
     */
    public abstract int getType();

    /**
     * Emits this node, and its instruction annotations, to the visitor.
     */
    public abstract void accept(MethodVisitor visitor);

    /**
     * Copies this node; labels are replaced by their entries in the map.
     */
    public abstract Insn clone(Map labels);
}
