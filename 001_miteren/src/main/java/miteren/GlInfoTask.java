/*
 * Fills slots 0 to 2 of FcCore's GL string array with vendor, renderer and version. Any Throwable
 * is logged, and slots after the failing query stay unset.
 */
package miteren;

import org.lwjgl.opengl.GL11;

final class GlInfoTask implements Runnable {
	@Override
	public final void run() {
		try {
			FcCore.getGlStrings()[0] = GL11.glGetString(GL11.GL_VENDOR);
			FcCore.getGlStrings()[1] = GL11.glGetString(GL11.GL_RENDERER);
			FcCore.getGlStrings()[2] = GL11.glGetString(GL11.GL_VERSION);
			return;
		} catch (final Throwable e) {
			MiscUtil.logError(FcCore.getVersionLogger(), "GL Query exception", e);
			return;
		}
	}

	public GlInfoTask() {}

	public GlInfoTask(final byte x) {
		this();
	}
}
