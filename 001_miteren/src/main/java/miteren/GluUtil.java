/*
 * Static GLU helpers. buildMipmaps validates its arguments and the current render state, writes a
 * command carrying the pixel data into the state's owning BufferChain, and blocks until the reply
 * gives the GLU result code. The other methods forward directly to LWJGL's GLU, Project or
 * PerspectiveCalls.
 */
package miteren;

import java.lang.reflect.Method;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.lwjgl.util.glu.GLU;
import org.lwjgl.util.glu.Project;
import org.lwjgl.util.glu.Util;

@RuntimeMarker
public class GluUtil
{
	public static int buildMipmaps(int target, int internalFormat, int width, int height, int format, int type, ByteBuffer data)
	{
		if (width <= 0 || height <= 0)
		{
			// GLU_INVALID_VALUE
			return 100901;
		}
		// Bytes per pixel come from GLU's bytesPerPixel, reached by reflection. For example, a 4x2
		// image with 4-byte pixels needs 32 bytes.
		int bpp = (Integer) Helpers.invokeMethod(bytesPerPixelMethod, null, format, type);
		int dataLength = width * height * bpp;
		if (data.remaining() < dataLength)
		{
			throw new BufferUnderflowException();
		}
		// A primitiveMode other than -1 means a glBegin block is open, and mipmap building is
		// refused there.
		RenderState state = GL.currentState();
		if (state.primitiveMode != -1)
		{
			// 1282 = GL_INVALID_OPERATION
			GL.recordError(state, 1282, "gluBuild2DMipmaps within glBegin..glEnd", new Object[0]);
			// GLU_INVALID_OPERATION
			return 100904;
		}
		BufferChain owner = GL.currentState().owner;
		ByteBuffer buffer;
		(buffer = GL.beginCommand(owner, GLCommand.GLU_BUILD_2D_MIPMAPS, 7 * 4 + 4 + dataLength)).putInt(target);
		buffer.putInt(internalFormat);
		buffer.putInt(width);
		buffer.putInt(height);
		buffer.putInt(format);
		buffer.putInt(type);
		buffer.putInt(dataLength);
		int pos = data.position();
		int limit = data.limit();
		// Limiting data to exactly dataLength bytes keeps put from copying extra bytes. The
		// position and limit are restored afterwards, so the caller's buffer looks untouched.
		data.limit(data.position() + dataLength);
		buffer.put(data);
		data.position(pos);
		data.limit(limit);
		// Blocks until the reply arrives and returns its Integer as the GLU result code.
		return (Integer) GL.awaitResult(GL.readReply(owner));
	}

	public static String errorString(int errorCode)
	{
		return GLU.gluErrorString(errorCode);
	}

	public static boolean project(float objX, float objY, float objZ, FloatBuffer model, FloatBuffer proj, IntBuffer view,
		FloatBuffer win)
	{
		return Project.gluProject(objX, objY, objZ, model, proj, view, win);
	}

	public static boolean unProject(float winX, float winY, float winZ, FloatBuffer model, FloatBuffer proj, IntBuffer view,
		FloatBuffer objPos)
	{
		return Project.gluUnProject(winX, winY, winZ, model, proj, view, objPos);
	}

	public static void setPerspective(float fovy, float aspect, float zNear, float zFar)
	{
		PerspectiveCalls.setPerspective(fovy, aspect, zNear, zFar);
	}

	private static final Method bytesPerPixelMethod = Helpers.findMethod(Util.class, "bytesPerPixel", int.class, int.class);
}
