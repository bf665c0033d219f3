/*
 * Rebuilds a generic signature string as visitor callbacks arrive. Formal parameters produce a
 * single '<' followed by name and ':' pairs. Method parameters are wrapped in '(' and ')', class
 * types become 'L' or '.' plus the name, type variables become 'T' name ';', arrays '[' and
 * exception types '^'. depth works as a bit stack of class types: each class type shifts it left,
 * and its low bit records whether that type's '<' has been written. toString returns the text
 * built so far.
 */
package miteren;

public final class SignatureBuilder extends BaseVisitor
{
    public final StringBuilder signature = new StringBuilder();
    public int                 depth;
    private boolean            paramsOpen;
    public boolean             inBounds;

    public SignatureBuilder()
    {
        super(393216);
    }

    @Override
    public final BaseVisitor visitParameterType()
    {
        FcUtils.requireOpen(this);

        // '(' is written only for the first parameter; later parameters add nothing here.
        if (!this.paramsOpen)
        {
            this.paramsOpen = true;
            this.signature.append('(');
        }

        return this;
    }

    @Override
    public final void visitBaseType(char c)
    {
        this.signature.append(c);
    }

    @Override
    public final BaseVisitor visitInterfaceBound()
    {
        this.signature.append(':');
        return this;
    }

    @Override
    public final void visitClassType(String className)
    {
        this.signature.append('L');
        this.signature.append(className);
        // Example: depth 0b1 becomes 0b10, so the new type starts with no '<' written while the
        // outer type's bit moves up.
        this.depth <<= 1;
    }

    @Override
    public final BaseVisitor visitReturnType()
    {
        FcUtils.requireOpen(this);

        // With no parameter visited, '(' is written here, giving "()" for an empty list.
        if (!this.paramsOpen)
        {
            this.signature.append('(');
        }

        this.signature.append(')');
        return this;
    }

    @Override
    public final BaseVisitor visitSuperclass()
    {
        FcUtils.requireOpen(this);
        return this;
    }

    @Override
    public final BaseVisitor visitArrayType()
    {
        signature.append('[');
        return this;
    }

    @Override
    public final void visitInnerClassType(String className)
    {
        FcUtils.requireClosed(this);
        signature.append('.');
        signature.append(className);
        depth <<= 1;
    }

    @Override
    public final BaseVisitor visitClassBound()
    {
        return this;
    }

    @Override
    public final BaseVisitor visitExceptionType()
    {
        this.signature.append('^');
        return this;
    }

    @Override
    public final void visitTypeArgument()
    {
        // Same level check as in visitTypeArgument(char), then '*' is written.
        if (this.depth % 2 == 0)
        {
            this.depth |= 1;
            this.signature.append('<');
        }

        signature.append('*');
    }

    @Override
    public final void visitFormalTypeParameter(String name)
    {
        // inBounds makes '<' appear only before the first formal type parameter.
        if (!inBounds)
        {
            inBounds = true;
            signature.append('<');
        }

        signature.append(name);
        signature.append(':');
    }

    @Override
    public final BaseVisitor visitInterfaceType()
    {
        return this;
    }

    @Override
    public final void visitEnd()
    {
        FcUtils.requireClosed(this);
        // ';' closes the current class type.
        signature.append(';');
    }

    @Override
    public final void visitTypeVariable(String name)
    {
        signature.append('T');
        signature.append(name);
        signature.append(';');
    }

    @Override
    public final BaseVisitor visitTypeArgument(char wildcard)
    {
        // An even depth means the current class type has no '<' yet; setting the low bit stops
        // later arguments from writing another one.
        if (depth % 2 == 0)
        {
            this.depth |= 1;
            signature.append('<');
        }

        // '=' adds no prefix; any other wildcard character is written as given.
        if (wildcard != '=')
        {
            signature.append(wildcard);
        }

        return this;
    }

    @Override
    public final String toString()
    {
        return this.signature.toString();
    }
}
