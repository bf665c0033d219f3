package miteren;

import miteren.launch.ClassOrigin;

public interface TransformerHook
{
    /**
     * Decides whether this hook takes the named class in the given phase.
     */
    public boolean accepts(String s, ClassOrigin phase, boolean flag);
    /**
     * Returns the visitor to use for the named class.
     */
    public DelegatingVisitor2 remapResult(String s, DelegatingVisitor2 visitor);
}
