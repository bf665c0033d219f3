/*
 * Gives each thread its own RenderState, created on first use around a new GL chain.
 */
package miteren;

final class RenderStateLocal extends ThreadLocal
{
    public RenderStateLocal()
    {
    }

    @Override
	public final Object initialValue()
    {
        return new RenderState(GL.newChain());
    }
}
