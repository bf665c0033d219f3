/*
 * Hooks for sharing an LWJGL drawable context; initShared, bindShared and releaseShared each
 * return at once without doing anything.
 */
package miteren;

import org.lwjgl.opengl.Drawable;
import org.lwjgl.opengl.SharedDrawable;

@RuntimeMarker
public class ContextSharing {
	public static void initShared(SharedDrawable shared) {
		return;
	}

	public static void bindShared(SharedDrawable shared, Drawable drawable) {
		return;
	}

	public static void releaseShared(SharedDrawable shared) {
		return;
	}
}
