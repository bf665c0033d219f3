/*
 * Visitor base whose callbacks do nothing by default. Callbacks that return a visitor return this,
 * so nested parts reach the same object unless a subclass returns another one. Subclasses override
 * only the callbacks they need.
 */
package miteren;

public abstract class BaseVisitor
{

    private int api;

    public BaseVisitor(int api)
    {

        // Only these four api values are accepted; any other value throws IllegalArgumentException
        // before the field is set.
        if (api != 393216 && api != 327680 && api != 262144 && api != 17235968)
        {
            throw new IllegalArgumentException();
        }

        this.api = api;

    }

    public BaseVisitor visitInterfaceBound()
    {
        return this;
    }

    public BaseVisitor visitReturnType()
    {
        return this;
    }

    public BaseVisitor visitSuperclass()
    {
        return this;
    }

    public BaseVisitor visitArrayType()
    {
        return this;
    }

    public BaseVisitor visitTypeArgument(char wildcard)
    {
        return this;
    }

    public void visitClassType(String operand)
    {

    }

    public void visitBaseType(char descriptor)
    {

    }

    public void visitInnerClassType(String name)
    {

    }

    public BaseVisitor visitClassBound()
    {
        return this;
    }

    public BaseVisitor visitExceptionType()
    {
        return this;
    }

    public void visitTypeArgument()
    {

    }

    public void visitEnd()
    {
    }

    public BaseVisitor visitParameterType()
    {
        return this;
    }

    public void visitFormalTypeParameter(String name)
    {
    }

    public void visitTypeVariable(String type)
    {
    }

    public BaseVisitor visitInterfaceType()
    {
        return this;
    }
}
