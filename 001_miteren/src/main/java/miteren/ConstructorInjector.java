package miteren;

import java.util.List;

final class ConstructorInjector extends ClassVisitorBase {

    private ClassBuilder methodOwner;

    private SuperclassRebase task;

    public ConstructorInjector(SuperclassRebase task, ClassBuilder owner) {
        super();
        this.task = task;
        this.methodOwner = owner;
    }

    // Each public constructor is added to methodOwner as one that passes all
    // its arguments on to the same constructor of the task's superclass.
    @Override
    public final MethodVisitor visitMethodDecl(int access, String name,
            String desc, String signature, String[] exceptions) {
        // Bit 1 of access is the public flag. All other methods, and non-public constructors, are
        // dropped.
        if ((access & 1) != 0 && name.equals("<init>")) {
            MethodNode constructor = new MethodNode(access, name, desc, signature,
                    exceptions);
            this.methodOwner.methods.add(constructor);
            FcUtils.append(constructor.instructions, new VarInsnNode(25, 0));
            List list = Helpers.argumentTypes(constructor.desc);
            // Slot 0 holds this, so arguments load from slot 1; each one advances by its
            // argumentSize.
            int slot = 1;

            for (String argType : (List<String>) list) {
                FcUtils.append(constructor.instructions,
                        new VarInsnNode(FcUtils.loadOpcode(argType), slot));
                slot += FcUtils.argumentSize(argType);
            }

            FcUtils.append(
                    constructor.instructions, new MethodInsn(183, this.task.name, name, desc, false));
            FcUtils.append(constructor.instructions, new InsnNode(177));
            // this and the arguments fill both the locals and the stack: slot counts both, wide
            // arguments taking two.
            constructor.maxLocals = slot;
            constructor.maxStack = slot;
            // Returning null means the source method body is not visited.
            return null;
        } else {
            return null;
        }
    }

}
