package miteren;

import miteren.launch.ClassOrigin;

/**
 * A class-load hook, run by HookTransformerChain. Its phase is the launcher's ClassOrigin of the class:
 * PRIMARY, GAME = minecraft; SECONDARY, COREMOD, TRANSFORM = forge; MOD, LATE_TRANSFORM = misc (jars
 * added while the game runs, the mods); UNTRANSFORMED, PASSTHROUGH = miteren (the core).
 */
public interface TransformerHook
{
    /**
     * Decides whether this hook takes the named class in the given phase.
     */
    public boolean accepts(String s, ClassOrigin phase, boolean flag);
    /**
     * Returns the visitor to use for the named class.
     */
    public ClassVisitorBase remapResult(String s, ClassVisitorBase visitor);
}
