package miteren;

final class ThreadLocalBuffer extends ThreadLocal
{
    public ThreadLocalBuffer()
    {
    }

    @Override
	public final Object initialValue()
    {
        // Each thread gets its own RenderState on its first get, built from the default GL state.
        return new RenderState(GL.newChain());
    }
}
