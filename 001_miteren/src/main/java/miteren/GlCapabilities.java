/*
 * Takes a one-time snapshot of the current OpenGL context: capability flags, the vendor, renderer
 * and version strings, and the viewport size. The constructor queries GL directly, so a context
 * must be current on the calling thread.
 */
package miteren;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.lwjgl.opengl.ContextCapabilities;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GLContext;

public class GlCapabilities
{
    public final ContextCapabilities capabilities;
    
    public final DisplayStatus status;
    public final String vendor, renderer, version;
    public final int viewportWidth, viewportHeight;
    
    @RuntimeMarker
    public GlCapabilities()
    {
        capabilities = GLContext.getCapabilities();
        
        vendor = GL11.glGetString(GL11.GL_VENDOR);
        renderer = GL11.glGetString(GL11.GL_RENDERER);
        version = GL11.glGetString(GL11.GL_VERSION);
        
        // GL_VIEWPORT writes four ints: x, y, width and height. The buffer is direct and in native
        // order so that GL can write into it.
        ByteBuffer buffer = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder());
        GL11.glGetInteger(GL11.GL_VIEWPORT, buffer.asIntBuffer());
        
        // Byte offsets 8 and 12 are the third and fourth ints, which are width and height.
        viewportWidth = buffer.getInt(8);
        viewportHeight = buffer.getInt(12);
        
        // These checks run only when assertions are enabled.
        assert viewportWidth == Display.getWidth();
        assert viewportHeight == Display.getHeight();
        
        status = DisplayStatus.DEFAULT;
    }
}
