package miteren;

/**
 * Every callback does nothing, and those returning a visitor return this, so a subclass overrides
 * only the calls it handles.
 */
public abstract class BaseVisitor
{

    private int api;

    public BaseVisitor(int api)
    {

        // Only these four api values are accepted. Any other throws IllegalArgumentException
        // before the field is set.
        if (api != 393216 && api != 327680 && api != 262144 && api != 17235968)
        {
            throw new IllegalArgumentException();
        }

        this.api = api;

    }

    public BaseVisitor visitAttributes()
    {
        return this;
    }

    public BaseVisitor visitCode()
    {
        return this;
    }

    public BaseVisitor visitFrame()
    {
        return this;
    }

    public BaseVisitor visitInsn()
    {
        return this;
    }

    public BaseVisitor visitCharOperand(char operand)
    {
        return this;
    }

    public void visitStringOperand(String operand)
    {

    }

    public void visitCharLabel(char name)
    {

    }

    public void visitStringLabel(String name)
    {

    }

    public void visitLabel()
    {

    }

    public BaseVisitor visitLine()
    {
        return this;
    }

    public void visitMaxs()
    {

    }

    public BaseVisitor visitEnd()
    {
        return this;
    }

    public BaseVisitor visitAnnotationDefault()
    {
        return this;
    }

    public void visitNamedDecl(String name)
    {
    }

    public void visitNamedRef(String type)
    {
    }

    public BaseVisitor visitParameter()
    {
        return this;
    }
}
