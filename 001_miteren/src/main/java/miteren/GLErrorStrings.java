/*
 * Turns an OpenGL error code into text through LWJGL's Util.translateGLErrorString.
 */
package miteren;

import org.lwjgl.opengl.Util;

@RuntimeMarker
public class GLErrorStrings {

    public GLErrorStrings() {
    }

    public static String getErrorString(final int code) {
        return Util.translateGLErrorString(code);
    }

}
