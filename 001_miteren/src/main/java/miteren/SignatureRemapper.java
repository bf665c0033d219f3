/*
 * Sits in a signature visitor chain ahead of a delegate, forwarding every event while rewriting
 * class names through a NameRemapper. Visit methods that return a visitor forward to the delegate
 * and return this, so the nested parts of the signature also pass through the remapper. Only class
 * and inner-class names change; type variables, base types, wildcards and formal parameters pass
 * through unchanged.
 */
package miteren;

import java.util.ArrayList;

/**
 * names is a stack of unmapped class names. visitClassType pushes, visitEnd pops, and
 * visitInnerClassType replaces the top with its nested name.
 */
public final class SignatureRemapper extends BaseVisitor {

    private ArrayList names;

    private NameRemapper remapper;

    /**
     * Next visitor; it receives every event, with class names already mapped.
     */
    private BaseVisitor delegate;

    @Override
    public final BaseVisitor visitInterfaceBound() {
        this.delegate.visitInterfaceBound();
        return this;
    }

    @Override
    public final void visitInnerClassType(String name) {
        // Needs a name on the stack, so a visitClassType must come first; with an empty stack
        // remove throws IndexOutOfBoundsException.
        String parent = (String) this.names.remove(this.names.size() - 1);
        String full = parent + '$' + name;
        this.names.add(full);
        String parentPrefix = FcUtils.mapName(this.remapper, parent) + '$';
        String mapped;
        // Example: parent a/B and name C give a/B$C; if that maps to x/P$Q and a/B maps to x/P,
        // the prefix x/P$ matches and Q is passed on. Otherwise the text after the last '$' is
        // used, or the whole mapped name when there is none, since lastIndexOf then gives -1 and
        // start becomes 0.
        int start = (mapped = FcUtils.mapName(this.remapper, full))
                .startsWith(parentPrefix) ? parentPrefix.length()
                : mapped.lastIndexOf(36) + 1;
        this.delegate.visitInnerClassType(mapped.substring(start));
    }

    @Override
    public final void visitFormalTypeParameter(String name) {
        this.delegate.visitFormalTypeParameter(name);
    }

    @Override
    public final BaseVisitor visitParameterType() {
        this.delegate.visitParameterType();
        return this;
    }

    @Override
    public final void visitTypeArgument() {
        this.delegate.visitTypeArgument();
    }

    @Override
    public final void visitTypeVariable(String name) {
        this.delegate.visitTypeVariable(name);
    }

    @Override
    public final BaseVisitor visitExceptionType() {
        this.delegate.visitExceptionType();
        return this;
    }

    public SignatureRemapper(BaseVisitor delegate, NameRemapper remapper) {
        this(delegate, remapper, (byte) 0);
    }

    @Override
    public final void visitBaseType(char c) {
        this.delegate.visitBaseType(c);
    }

    @Override
    public final BaseVisitor visitSuperclass() {
        this.delegate.visitSuperclass();
        return this;
    }

    @Override
    public final void visitClassType(String name) {
        // The unmapped name is pushed so a later visitInnerClassType can build the full nested
        // name from it.
        this.names.add(name);
        this.delegate.visitClassType(FcUtils.mapName(this.remapper, name));
    }

    @Override
    public final BaseVisitor visitClassBound() {
        this.delegate.visitClassBound();
        return this;
    }

    @Override
    public final BaseVisitor visitArrayType() {
        this.delegate.visitArrayType();
        return this;
    }

    @Override
    public final BaseVisitor visitTypeArgument(char wildcard) {
        this.delegate.visitTypeArgument(wildcard);
        return this;
    }

    @Override
    public final void visitEnd() {
        this.delegate.visitEnd();
        // Pops the name pushed by the matching visitClassType, so the two calls must stay paired.
        this.names.remove(this.names.size() - 1);
    }

    private SignatureRemapper(BaseVisitor delegate, NameRemapper remapper,
            byte marker) {

        super(393216);

        this.names = new ArrayList();
        this.delegate = delegate;
        this.remapper = remapper;
    }

    @Override
    public final BaseVisitor visitInterfaceType() {
        this.delegate.visitInterfaceType();
        return this;
    }

    @Override
    public final BaseVisitor visitReturnType() {
        this.delegate.visitReturnType();
        return this;
    }

}
