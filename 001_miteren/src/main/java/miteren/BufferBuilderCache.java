package miteren;

import net.minecraft.client.renderer.BufferBuilder;

final class BufferBuilderCache extends ThreadLocal
{
    public BufferBuilderCache()
    {
    }

    /**
     * Built on a thread's first get, so renderLayers.length is read then; arrays already made keep
     * their size.
     */
    @Override
    public final Object initialValue()
    {
        // One builder per render pass for this thread.
        BufferBuilder[] pieces = new BufferBuilder[EntityRenderHelper.renderLayers.length];

        for(int t = 0; t < pieces.length; t++)
        {
            pieces[t] = new BufferBuilder(262144);
        }

        return pieces;
    }
}
