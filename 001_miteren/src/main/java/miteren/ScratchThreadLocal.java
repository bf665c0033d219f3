/*
 * Gives each thread its own array of TrackingBufferBuilder, one per entry of
 * EntityRenderHelper.renderLayers, built the first time that thread reads the value.
 */
package miteren;

final class ScratchThreadLocal extends ThreadLocal {

    public ScratchThreadLocal() {
    }

    @Override
    public final Object initialValue() {
        TrackingBufferBuilder[] buffers = new TrackingBufferBuilder[EntityRenderHelper.renderLayers.length];
        for (int i = 0; i < buffers.length; i++) {
            buffers[i] = new TrackingBufferBuilder();
        }
        return buffers;
    }
}
