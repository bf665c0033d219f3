package miteren;

/**
 * The class-level visitor of side-only stripping: each field goes to a DeferredClassVisitor and
 * each method to a ClassMetadataVisitor, which hold the member back until its marker annotation is
 * known and then hand it on to the delegate, or drop it.
 */
final class OwnerInfo extends DelegatingVisitor2 {

    public OwnerInfo(DelegatingVisitor2 next) {
        super(393216, next);
    }

    /**
     * The nest attributes are passed on whatever the api level.
     */
    @Override
    public final void visitSource(String value) {
        if (delegate != null) {
            delegate.visitSource(value);
        }
    }

    @Override
    public final void visitNest(String value) {
        if (delegate != null) {
            delegate.visitNest(value);
        }
    }

    @Override
    public final FieldVisitor visitFieldDecl(int access, String name, String descriptor, String signature, Object value) {
        DeferredClassVisitor fv = new DeferredClassVisitor(this);
        fv.flags = access;
        fv.sourceName = name;
        fv.descriptor = descriptor;
        fv.signature = signature;
        fv.owner = value;
        return fv;
    }

    @Override
    public final MethodVisitor visitMethodDecl(int access, String name, String descriptor, String signature, String[] exceptions) {
        ClassMetadataVisitor mv = new ClassMetadataVisitor(this);
        mv.access = access;
        mv.name = name;
        mv.descriptor = descriptor;
        mv.signature = signature;
        mv.exceptions = exceptions;
        return mv;
    }
}
