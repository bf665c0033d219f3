package miteren;

/**
 * GL error checks for the render hooks.
 */
final class Diagnostics {

    /**
     * Logs the pending GL error, if any, with the caller that met it (on the game's thread, so
     * through the recorder).
     */
    public static void checkGlError() {
        int error = GL11Recorder.getError();
        if (error != 0) {
            MiscUtil.logWarn(GlLogger.instance, "GL error %s at %s", GLErrorStrings.getErrorString(error), FcCore.getCallerLocation());
        }
    }
}
