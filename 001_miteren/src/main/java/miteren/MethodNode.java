/*
 * A MethodVisitor that records a visited method into public fields. The constructor stores the
 * header data, and each code event appends a node to the InsnList through FcUtils.append, with
 * Labels turned into nodes by FcUtils.labelNode. Annotations, attributes and parameters go into
 * lists created on first use, while tryCatchBlocks and instructions are always created. Events
 * depend on earlier ones: a try-catch annotation looks up its block by index in tryCatchBlocks,
 * and an instruction annotation attaches to the last instruction already appended.
 */
package miteren;

import java.util.ArrayList;
import java.util.List;

public class MethodNode extends MethodVisitor {

    public int access;
    public String name;
    public String desc;
    public String signature;
    public List exceptions;
    public List visibleAnnotations;
    public List invisibleAnnotations;
    public List visibleTypeAnnotations;
    public List invisibleTypeAnnotations;
    public List attributes;
    public Object annotationDefault;
    public List[] visibleParameterAnnotations;
    public List[] invisibleParameterAnnotations;
    public int visibleAnnotableParameterCount;
    public int invisibleAnnotableParameterCount;
    public List parameters;
    public List visibleLocalVariableAnnotations;
    public List invisibleLocalVariableAnnotations;
    public boolean synthetic;
    public List tryCatchBlocks;
    public int maxStack;
    public int maxLocals;
    public List localVariables;
    public InsnList instructions;

    public MethodNode(int access, String name, String desc, String signature, String[] exceptions) {
        // This constructor fixes api 393216 and only works for MethodNode itself; a subclass
        // calling it gets IllegalStateException, so subclasses must use the constructor that takes
        // an api.
        this(393216, access, name, desc, signature, exceptions);
        if (getClass() != MethodNode.class) {
            throw new IllegalStateException();
        }
    }

    public MethodNode(int api, int access, String name, String desc, String signature, String[] exceptions) {
        super(api);
        this.access = access;
        this.name = name;
        this.desc = desc;
        this.signature = signature;
        this.exceptions = FcUtils.toList(exceptions);
        // Access bit 1024 is ACC_ABSTRACT; only non-abstract methods get a localVariables list,
        // and visitLocalVariable calls add on it without a null check.
        if ((access & 1024) == 0) {
            localVariables = new ArrayList<>(5);
        }
        // Always created, unlike the annotation lists, because visitTryCatchBlock and
        // visitTryCatchAnnotation use this list without a null check.
        tryCatchBlocks = new ArrayList<>();
        instructions = new InsnList();
    }

    @Override
    public final void visitParameter(String name, int access) {
        // Created on first use with room for five, so a method without parameter metadata keeps
        // null here.
        if (this.parameters == null) {
            this.parameters = new ArrayList<>(5);        	
        }
        this.parameters.add(new ParameterNode(name, access));
    }

    @Override
    public final ChainedVisitor visitAnnotationDefault() {
        // Collection of the default value is handed to a ValueCollector over an OwnedList of this
        // node; annotationDefault is not assigned in this method.
        return new ValueCollector(new OwnedList(this));
    }

    @Override
    public final ChainedVisitor visitAnnotation(String desc, boolean visible) {
        // The collector is stored in the list before any values arrive and then returned, so the
        // caller fills it in place.
        ValueCollector an = new ValueCollector(desc);
        if (visible) {
            if (visibleAnnotations == null) {
                visibleAnnotations = new ArrayList<>(1);
            }
            visibleAnnotations.add(an);
        } else {
            if (invisibleAnnotations == null) {
                invisibleAnnotations = new ArrayList<>(1);
            }
            invisibleAnnotations.add(an);
        }
        return an;
    }

    @Override
    public final ChainedVisitor visitTypeAnnotation(int typeRef, ByteSpan typePath, String desc, boolean visible) {
        TypeAnnotationVisitor an = new TypeAnnotationVisitor(typeRef, typePath, desc);
        if (visible) {
            if (visibleTypeAnnotations == null) {
                visibleTypeAnnotations = new ArrayList<>(1);
            }
            visibleTypeAnnotations.add(an);
        } else {
            if (invisibleTypeAnnotations == null) {
                invisibleTypeAnnotations = new ArrayList<>(1);
            }
            invisibleTypeAnnotations.add(an);
        }
        return an;
    }

    @Override
    public final void visitAttribute(NamedEntry attr) {
        if (attributes == null) {
            attributes = new ArrayList<>(1);
        }
        attributes.add(attr);
    }

    /**
     * Does nothing, because instructions already exists when code events start.
     */
    @Override
    public final void visitCode() {
    }

    @Override
    public final void visitFrame(int type, int nLocal, Object[] local, int nStack, Object[] stack) {
        // Null local or stack arrays stay null; non-null ones are converted by
        // FcUtils.toFrameObjects before the frame node is built.
        FcUtils.append(instructions,
                new FrameNode(type, nLocal, local == null ? null : FcUtils.toFrameObjects(local), nStack, stack == null ? null : FcUtils.toFrameObjects(stack)));
    }

    @Override
    public final void visitInsn(int opcode) {
        FcUtils.append(instructions, new InsnNode(opcode));
    }

    @Override
    public final void visitVarInsn(int opcode, int var) {
        FcUtils.append(instructions, new VarInsnNode(opcode, var));
    }

    @Override
    public final void visitIntInsn(int opcode, int operand) {
        FcUtils.append(instructions, new IntInsnNode(opcode, operand));
    }

    @Override
    public final void visitTypeInsn(int opcode, String desc) {
        FcUtils.append(instructions, new TypeInsnNode(opcode, desc));
    }

    @Override
    public final void visitFieldInsn(int opcode, String owner, String name, String desc) {
        FcUtils.append(instructions, new FieldInsn(opcode, owner, name, desc));
    }

    @Override
    public final void visitMethodInsn(int opcode, String owner, String name, String desc) {
        // From api 327680 on, this four-argument form goes to the superclass and only
        // visitMethodInsnItf appends a node; below that level it is the other way round, so the
        // two methods split the work by api level.
        if (api >= 327680) {
            super.visitMethodInsn(opcode, owner, name, desc);
            return;
        }
        FcUtils.append(instructions,
                new MethodInsn(opcode, owner, name, desc));
    }

    @Override
    public final void visitMethodInsnItf(int opcode, String owner, String name, String desc, boolean iface) {
        if (api < 327680) {
            super.visitMethodInsnItf(opcode, owner, name, desc, iface);
            return;
        }
        FcUtils.append(instructions,
                new MethodInsn(opcode, owner, name, desc, iface));
    }

    @Override
    public final void visitInvokeDynamicInsn(String name, String desc, MemberReference bsm, Object... bsmArgs) {
        FcUtils.append(instructions,
                new InvokeDynamicInsnNode(name, desc, bsm, bsmArgs));
    }

    @Override
    public final void visitJumpInsn(int opcode, Label label) {
        FcUtils.append(instructions,
                new JumpInsnNode(opcode, FcUtils.labelNode(label)));
    }

    @Override
    public final void visitLabel(Label label) {
        FcUtils.append(instructions,
                FcUtils.labelNode(label));
    }

    @Override
    public final void visitLineNumber(int line, Label label) {
        FcUtils.append(instructions,
                new LineNumberNode(line, FcUtils.labelNode(label)));
    }

    @Override
    public final void visitLdcInsn(Object value) {
        FcUtils.append(instructions,
                new ConstantInsn(value));
    }

    @Override
    public final void visitIincInsn(int var, int increment) {
        FcUtils.append(instructions, new IincInsnNode(var, increment));
    }

    @Override
    public final void visitLookupSwitchInsn(Label dflt, int[] keys, Label[] labels) {
        FcUtils.append(instructions,
                new LookupSwitchInsn(
                        FcUtils.labelNode(dflt),
                        keys,
                        FcUtils.labelNodes(labels)));
    }

    @Override
    public final void visitTableSwitchInsn(int min, int max, Label dflt, Label... labels) {
        FcUtils.append(instructions,
                new TableSwitchInsn(min, max, FcUtils.labelNode(dflt), FcUtils.labelNodes(labels)));
    }

    @Override
    public final void visitMultiANewArrayInsn(String desc, int numDimensions) {
    	FcUtils.append(instructions, new MultiANewArrayInsnNode(desc, numDimensions));
    }

    @Override
    public final void visitTryCatchBlock(Label start, Label end, Label handler, String type) {
        tryCatchBlocks.add(new TryCatchBlockNode(
                FcUtils.labelNode(start),
                FcUtils.labelNode(end),
                FcUtils.labelNode(handler),
                type));
    }

    @Override
    public final ChainedVisitor visitTryCatchAnnotation(int typeRef,
            ByteSpan typePath, String desc, boolean visible) {
        // For try-catch annotations, bits 8 to 23 of typeRef hold the block index; typeRef
        // 0x42000300 gives (0x000300) >> 8 = 3, so visitTryCatchBlock must already have added
        // block 3.
        TryCatchBlockNode codeRange = (TryCatchBlockNode) tryCatchBlocks.get((typeRef & 0xFFFF00) >> 8);
        TypeAnnotationVisitor an = new TypeAnnotationVisitor(typeRef, typePath, desc);
        // Visible annotations go to codeRange.visibleTypeAnnotations and invisible ones to
        // codeRange.invisibleTypeAnnotations.
        if (visible) {
            if (codeRange.visibleTypeAnnotations == null) {
                codeRange.visibleTypeAnnotations = new ArrayList<>(1);
            }
            codeRange.visibleTypeAnnotations.add(an);
        } else {
            if (codeRange.invisibleTypeAnnotations == null) {
                codeRange.invisibleTypeAnnotations = new ArrayList<>(1);
            }
            codeRange.invisibleTypeAnnotations.add(an);
        }
        return an;
    }

    @Override
    public final void visitLocalVariable(String name, String desc, String signature, Label start, Label end, int index) {
        // Each entry takes its start and end labels through FcUtils.labelNode, like every other
        // label-based node here.
        localVariables.add(new LocalVariableNode(name, desc, signature,
                FcUtils.labelNode(start), FcUtils.labelNode(end), index));
    }

    @Override
    public final ChainedVisitor visitLocalVariableAnnotation(int typeRef,
            ByteSpan typePath, Label[] start, Label[] end, int[] index, String desc, boolean visible) {
        // start, end and index are parallel arrays, one live range of the variable per position.
        LocalVariableAnnotationNode an = new LocalVariableAnnotationNode(typeRef, typePath,
                FcUtils.labelNodes(start), FcUtils.labelNodes(end), index, desc);
        if (visible) {
            if (visibleLocalVariableAnnotations == null) {
                visibleLocalVariableAnnotations = new ArrayList<>(1);
            }
            visibleLocalVariableAnnotations.add(an);
        } else {
            if (invisibleLocalVariableAnnotations == null) {
                invisibleLocalVariableAnnotations = new ArrayList<>(1);
            }
            invisibleLocalVariableAnnotations.add(an);
        }
        return an;
    }

    @Override
    public final ChainedVisitor visitInsnAnnotation(int typeRef,
            ByteSpan typePath, String desc, boolean visible) {
        // attach to the last real instruction, skipping labels and frames
        Insn insn = FcUtils.lastInsn(instructions);
        // The loop relies on at least one instruction with an opcode other than -1 having been
        // appended before this call.
        while (FcUtils.opcodeOf(insn) == -1) {
            insn = FcUtils.previousInsn(insn);
        }
        TypeAnnotationVisitor an = new TypeAnnotationVisitor(typeRef, typePath, desc);
        if (visible) {
            if (insn.visibleInsnAnnotations == null) {
                insn.visibleInsnAnnotations = new ArrayList<>(1);
            }
            insn.visibleInsnAnnotations.add(an);
        } else {
            if (insn.invisibleInsnAnnotations == null) {
                insn.invisibleInsnAnnotations = new ArrayList<>(1);
            }
            insn.invisibleInsnAnnotations.add(an);
        }
        return an;
    }

    @Override
    public final void visitAnnotableParameterCount(int parameterCount, boolean visible) {
        if (visible) {
            visibleAnnotableParameterCount = parameterCount;
        } else {
            invisibleAnnotableParameterCount = parameterCount;
        }
    }

    @Override
    public final ChainedVisitor visitParameterAnnotation(int parameter, String desc, boolean visible) {
        ValueCollector an = new ValueCollector(desc);
        if (visible) {
            if (visibleParameterAnnotations == null) {
                // The per-parameter array is sized from the descriptor's argument count, so
                // (ILjava/lang/String;)V gives 2 entries and parameter must be 0 or 1.
                visibleParameterAnnotations = new List[FcUtils.argumentTypes(this.desc).length];
            }
            if (visibleParameterAnnotations[parameter] == null) {
                visibleParameterAnnotations[parameter] = new ArrayList<>(1);
            }
            visibleParameterAnnotations[parameter].add(an);
        } else {
            if (invisibleParameterAnnotations == null) {
                // Sized the same way as the visible array, independently of it; each is created
                // only when its first annotation arrives.
                invisibleParameterAnnotations = new List[FcUtils.argumentTypes(this.desc).length];
            }
            if (invisibleParameterAnnotations[parameter] == null) {
                invisibleParameterAnnotations[parameter] = new ArrayList<>(1);
            }
            invisibleParameterAnnotations[parameter].add(an);
        }
        return an;
    }

    @Override
    public final void visitMaxs(int maxStack, int maxLocals) {
        // Stores the reader's values as given; MethodCallRewriter later sets both fields itself
        // when it replaces the body.
        this.maxStack = maxStack;
        this.maxLocals = maxLocals;
    }

    @Override
    public void visitEnd() {
    }
}
