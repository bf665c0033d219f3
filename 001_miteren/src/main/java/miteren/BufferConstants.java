/*
 * Holds process-wide pools and a scratch int buffer, all built once in the static initializer.
 * MiscUtil.init() runs before the OpenGlHelper flag is read through MiscUtil, so the read comes
 * after that setup.
 */
package miteren;

import java.nio.IntBuffer;

import net.minecraft.client.renderer.OpenGlHelper;

import org.lwjgl.BufferUtils;

public class BufferConstants
{
	public static final IntOpenTable displayListPool, //
			indexPool, //
			textureNamePool;
	static final boolean useBuffers;
	public static final boolean assertionsDisabled = !BufferConstants.class.desiredAssertionStatus();
	/**
	 * Evaluates to 4096, because the inner maxima give only 64.
	 */
	public static final int BUFFER_SIZE = Math.max(4 * 1024, Math.max(Math.max(64, 64), 32));
	public static final IntOpenTable colorPool;
	public static final IntBuffer intBuffer;

	static
	{
		Class helperClass = OpenGlHelper.class;
		MiscUtil.init();
		useBuffers = MiscUtil.getBooleanField(helperClass, "field_153214_y");
		displayListPool = new IntOpenTable(64);
		indexPool = new IntOpenTable(64);
		colorPool = new IntOpenTable(64);
		textureNamePool = new IntOpenTable(32);
		// LWJGL's BufferUtils returns a direct buffer in native byte order, sized for BUFFER_SIZE
		// ints.
		intBuffer = BufferUtils.createIntBuffer(BUFFER_SIZE);
	}
}
