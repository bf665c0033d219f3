package miteren;

import org.lwjgl.opengl.GL11;

/**
 * GL error checks around the core's own texture calls.
 */
final class Diagnostics
{
    /**
     * Logs a GL error left by the calls before, with the caller outside the core that led to it.
     */
    static void checkGlError()
    {
        int error = GL11.glGetError();
        if (error != GL11.GL_NO_ERROR)
        {
            MiscUtil.logWarn(LogTags.GENERAL, "GL error 0x%x from %s", error, FcCore.getCallerLocation());
        }
    }
}
