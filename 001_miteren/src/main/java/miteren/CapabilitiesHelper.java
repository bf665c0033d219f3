/*
 * Returns the OpenGL capabilities held by the current GL context.
 */
package miteren;

import org.lwjgl.opengl.ContextCapabilities;

@RuntimeMarker
public class CapabilitiesHelper
{
    public static ContextCapabilities getCapabilities()
    {
        return GL.getContext().capabilities;
    }
}
