package miteren;

import java.util.List;

final class ConstructorInjector extends DelegatingVisitor2 {

    private ClassBuilder methodOwner;

    private ReloadTask classWriter;

    public ConstructorInjector(ReloadTask writer, ClassBuilder owner) {
        super();
        this.classWriter = writer;
        this.methodOwner = owner;
    }

    // Each public constructor is added to methodOwner as one that passes all
    // its arguments on to the same constructor of classWriter's class.
    @Override
    public final dX visitMethodDecl(int access, String name,
            String desc, String signature, String[] exceptions) {
        // Bit 1 of access is the public flag. All other methods, and non-public constructors, are
        // dropped.
        if ((access & 1) != 0 && name.equals("<init>")) {
            ag constructor = new ag(access, name, desc, signature,
                    exceptions);
            this.methodOwner.methods.add(constructor);
            FcUtils.append(constructor.i, new IntEntry2(25, 0));
            List list = FcUtils.argumentTypes(constructor.a);
            // Slot 0 holds this, so arguments load from slot 1; each one advances by its
            // argumentSize.
            int slot = 1;

            for (String argType : (List<String>) list) {
                FcUtils.append(constructor.i,
                        new IntEntry2(FcUtils.loadOpcode(argType), slot));
                slot += FcUtils.argumentSize(argType);
            }

            FcUtils.append(
                    constructor.i, new MethodInsn(183, FcUtils
                            .nameOf(this.classWriter), name, desc, false));
            FcUtils.append(constructor.i, new bV(177));
            // w gets the final slot count; l gets the argument count plus one for this.
            constructor.w = slot;
            constructor.l = list.size() + 1;
            // Returning null means the source method body is not visited.
            return null;
        } else {
            return null;
        }
    }

}
