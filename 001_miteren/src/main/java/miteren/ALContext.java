/*
 * Static pass-throughs to LWJGL's OpenAL AL class that create, check and destroy the audio
 * context.
 */
package miteren;

import org.lwjgl.LWJGLException;
import org.lwjgl.openal.AL;

@RuntimeMarker
public class ALContext {

    public static boolean isCreated() {
        return AL.isCreated();
    }

    public static void destroy() {
        AL.destroy();
    }

    public static void create() throws LWJGLException {
        AL.create();
    }

}
