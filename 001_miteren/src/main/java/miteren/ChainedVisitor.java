/*
 * Visitor whose callbacks forward to an optional delegate, forming a chain in which each link can
 * override a callback, act on it, and call super to pass it on. With no delegate, the void
 * callbacks do nothing and the visitor-returning ones return null.
 */
package miteren;

public abstract class ChainedVisitor
{
    
    public final int api;
    
    /**
     * Public and non-final, so the next link can be swapped after construction; null ends the
     * chain.
     */
    public ChainedVisitor delegate;
    
    
    public ChainedVisitor visitChild(String name)
    {
        return delegate != null ? delegate.visitChild(name) : null;
    }

    public ChainedVisitor visitSub(String name, String type)
    {
        return delegate != null ? delegate.visitSub(name, type) : null;
    }

    public void visitTriple(String name, String descriptor, String value)
    {
        if (delegate != null)
        {
            delegate.visitTriple(name, descriptor, value);
        }
    }

    public void visitValue(String name, Object value)
    {
        if (delegate != null)
        {
            delegate.visitValue(name, value);
        }
    }

    public void visitEnd()
    {
        if (delegate != null)
        {
            delegate.visitEnd();
        }
    }

    
    public ChainedVisitor(int api, ChainedVisitor delegate)
    {
        if (true)
        {
            // Same four accepted api values as BaseVisitor; anything else throws
            // IllegalArgumentException before either field is set.
            if (api != 393216 && api != 327680 && api != 262144 && api != 17235968)
            {
                throw new IllegalArgumentException();
            }
        }
        this.api = api;
        this.delegate = delegate;
    }

    public ChainedVisitor(int api) {this(api, null);}
}
