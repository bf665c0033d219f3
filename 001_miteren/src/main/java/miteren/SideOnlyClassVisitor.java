package miteren;

/**
 * The class-level visitor of side-only stripping: each field goes to a DeferredFieldVisitor and
 * each method to a DeferredMethodVisitor, which hold the member back until its marker annotation is
 * known and then hand it on to the delegate, or drop it. A class marked for the other side is
 * refused whole, as Forge's side transformer does.
 */
final class SideOnlyClassVisitor extends ClassVisitorBase {
    private String name;

    public SideOnlyClassVisitor(ClassVisitorBase next) {
        super(393216, next);
    }

    @Override
    public final void visitClassHeader(int version, int access, String name, String signature, String superName, String[] interfaces) {
        this.name = name;
        super.visitClassHeader(version, access, name, signature, superName, interfaces);
    }

    @Override
    public final ChainedVisitor visitAnnotation(String descriptor, boolean visible) {
        ChainedVisitor next = super.visitAnnotation(descriptor, visible);
        return !descriptor.equals(SideOnlyTransformer.SIDE_ONLY_DESCRIPTOR) ? next : new ChainedVisitor(393216, next) {
            @Override
            public void visitTriple(String key, String type, String side) {
                if (!side.equals(SideOnlyTransformer.SIDE_NAME)) {
                    throw new RuntimeException(String.format("Attempted to load class %s for invalid side %s", name, SideOnlyTransformer.SIDE_NAME));
                }
                super.visitTriple(key, type, side);
            }
        };
    }

    /**
     * The nest attributes are passed on whatever the api level.
     */
    @Override
    public final void visitNestHost(String nestHost) {
        if (delegate != null) {
            delegate.visitNestHost(nestHost);
        }
    }

    @Override
    public final void visitNestMember(String nestMember) {
        if (delegate != null) {
            delegate.visitNestMember(nestMember);
        }
    }

    @Override
    public final FieldVisitor visitFieldDecl(int access, String name, String descriptor, String signature, Object value) {
        DeferredFieldVisitor fv = new DeferredFieldVisitor(this);
        fv.access = access;
        fv.name = name;
        fv.descriptor = descriptor;
        fv.signature = signature;
        fv.value = value;
        return fv;
    }

    @Override
    public final MethodVisitor visitMethodDecl(int access, String name, String descriptor, String signature, String[] exceptions) {
        DeferredMethodVisitor mv = new DeferredMethodVisitor(this);
        mv.access = access;
        mv.name = name;
        mv.descriptor = descriptor;
        mv.signature = signature;
        mv.exceptions = exceptions;
        return mv;
    }
}
