package miteren;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.locks.LockSupport;

import org.lwjgl.BufferUtils;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.ARBFramebufferObject;
import org.lwjgl.opengl.ARBShaderObjects;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.PixelFormat;
import org.lwjgl.util.glu.GLU;

/**
 * The GL thread's side: reads each BufferChain's published segments in order and makes the LWJGL
 * call each command stands for, then completes the reply of an awaited command with its result.
 * The operand layouts are the ones the recorders write (see GLCommand).
 */
public final class GlReplay
{
	/** The thread that replays; GlLogger.flushPending wakes it. */
	public static volatile Thread thread;

	/** Stands for "no reply" among results, where null is a reply. */
	private static final Object NONE = new Object();

	/** Where the GL thread has read each chain to. */
	private static final Map readers = new IdentityHashMap();

	private static final FloatBuffer floats = BufferUtils.createFloatBuffer(16);
	private static final DoubleBuffer doubles = BufferUtils.createDoubleBuffer(16);

	private GlReplay()
	{
	}

	private static final class Reader
	{
		ByteBuffer buffer;
		long base, offset;
	}

	/**
	 * Starts, once, a daemon GL thread that replays until the JVM exits, where no loop runs; the
	 * context is made on it by DISPLAY_CREATE. The first chain (the first thread to record a GL call)
	 * starts it.
	 */
	public static synchronized Thread start()
	{
		if (thread != null) return thread;
		Thread glThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				replayLoop();
			}
		}, "GL thread");
		glThread.setDaemon(true);
		thread = glThread;
		glThread.start();
		return glThread;
	}

	/**
	 * A launch's GL thread: replays on the calling thread until the client thread ends, then passes
	 * on what it threw.
	 */
	public static void loop() throws Throwable
	{
		replayLoop();
		runPending();
		ClientThread.join();
	}

	/**
	 * Replays on the calling thread, which becomes the GL thread, waiting when no chain has
	 * anything new, until it is interrupted or the client thread has ended.
	 */
	private static void replayLoop()
	{
		thread = Thread.currentThread();
		while (!Thread.currentThread().isInterrupted() && !ClientThread.ended())
		{
			if (!runPending())
			{
				LockSupport.parkNanos(1000000L);
			}
		}
	}

	/**
	 * Replays what every chain has published so far; true when anything was replayed.
	 */
	public static boolean runPending()
	{
		Object[] chains;
		synchronized (BufferChain.allBuffers)
		{
			chains = BufferChain.allBuffers.toArray();
		}
		boolean any = false;
		for (Object chain : chains)
		{
			any |= drain((BufferChain)chain);
		}
		return any;
	}

	private static boolean drain(BufferChain chain)
	{
		Reader reader = (Reader)readers.get(chain);
		if (reader == null)
		{
			readers.put(chain, reader = new Reader());
			reader.buffer = view((ByteBuffer)chain.bufferQueue.peek());
		}
		long end = chain.endPosition;
		if (reader.offset >= end) return false;
		while (reader.offset < end)
		{
			ByteBuffer buffer = reader.buffer;
			int position = (int)(reader.offset - reader.base);
			int length = buffer.getInt(position);
			if (length == GL.NEXT_BUFFER)
			{
				reader.offset += 4;
				reader.base = reader.offset;
				ByteBuffer done = (ByteBuffer)chain.bufferQueue.poll();
				if (done.capacity() == GL.BUFFER_SIZE) BufferChain.freeBuffers.offer(done);
				reader.buffer = view((ByteBuffer)chain.bufferQueue.peek());
				continue;
			}
			int command = buffer.getInt(position + 4);
			buffer.limit(position + length).position(position + 8);
			replay(command, buffer);
			buffer.limit(buffer.capacity());
			reader.offset += length;
		}
		return true;
	}

	private static ByteBuffer view(ByteBuffer buffer)
	{
		return buffer.duplicate().order(ByteOrder.nativeOrder());
	}

	private static void replay(int command, ByteBuffer in)
	{
		int end = in.limit();
		Object result;
		try
		{
			result = call(command, in);
		}
		catch (Throwable e)
		{
			if (!replies(command))
			{
				MiscUtil.logError(GlLogger.instance, "GL command %d failed", command, e);
				return;
			}
			future(in, end).completeExceptionally(e);
			return;
		}
		if (result != NONE)
		{
			future(in, end).complete(result);
		}
	}

	private static CompletableFuture future(ByteBuffer in, int end)
	{
		return (CompletableFuture)BufferChain.registry.remove(in.getInt(end - 4));
	}

	/**
	 * The commands whose callers wait for a reply.
	 */
	private static boolean replies(int command)
	{
		switch (command)
		{
		case GLCommand.GL11_GEN_LISTS:
		case GLCommand.GL11_GEN_TEXTURES_ARRAY:
		case GLCommand.GL11_IS_TEXTURE:
		case GLCommand.GL11_GET_TEX_IMAGE:
		case GLCommand.GL11_READ_PIXELS:
		case GLCommand.GL11_TEX_LEVEL_PARAMETER_I:
		case GLCommand.GL11_GET_STRING:
		case GLCommand.GL11_GET_INTEGER:
		case GLCommand.GL11_GET_FLOAT:
		case GLCommand.GL11_GET_INTEGER_ARRAY:
		case GLCommand.GL11_GET_FLOAT_ARRAY:
		case GLCommand.GL15_GEN_BUFFERS:
		case GLCommand.GL15_GEN_BUFFERS_ARRAY:
		case GLCommand.GL15_GET_BUFFER_SUB_DATA_I:
		case GLCommand.GL20_CREATE_SHADER:
		case GLCommand.GL20_CREATE_PROGRAM:
		case GLCommand.GL20_GET_SHADER_I:
		case GLCommand.GL20_GET_PROGRAM_I:
		case GLCommand.GL20_GET_SHADER_INFO_LOG:
		case GLCommand.GL20_GET_PROGRAM_INFO_LOG:
		case GLCommand.GL20_GET_UNIFORM_LOCATION:
		case GLCommand.GL20_GET_ATTRIB_LOCATION:
		case GLCommand.ARB_SHADER_OBJECTS_CREATE_SHADER_OBJECT_ARB:
		case GLCommand.ARB_SHADER_OBJECTS_CREATE_PROGRAM_OBJECT_ARB:
		case GLCommand.ARB_SHADER_OBJECTS_GET_OBJECT_PARAMETER_I_ARB:
		case GLCommand.ARB_SHADER_OBJECTS_GET_INFO_LOG_ARB:
		case GLCommand.ARB_SHADER_OBJECTS_GET_UNIFORM_LOCATION_ARB:
		case GLCommand.GL30_GEN_FRAMEBUFFERS:
		case GLCommand.GL30_GEN_RENDERBUFFERS:
		case GLCommand.GL30_GEN_VERTEX_ARRAYS:
		case GLCommand.GL30_CHECK_FRAMEBUFFER_STATUS:
		case GLCommand.ARB_FRAMEBUFFER_OBJECT_GEN_FRAMEBUFFERS:
		case GLCommand.ARB_FRAMEBUFFER_OBJECT_GEN_RENDERBUFFERS:
		case GLCommand.ARB_FRAMEBUFFER_OBJECT_CHECK_FRAMEBUFFER_STATUS:
		case GLCommand.GLU_BUILD_2D_MIPMAPS:
		case GLCommand.DISPLAY_CREATE:
		case GLCommand.DISPLAY_SET_DISPLAY_MODE:
		case GLCommand.DISPLAY_GET_AVAILABLE_DISPLAY_MODES:
		case GLCommand.DISPLAY_SET_ICON:
		case GLCommand.DISPLAY_UPDATE_FRAMESTATE:
		case GLCommand.MOUSE_SET_NATIVE_CURSOR:
			return true;
		default:
			return false;
		}
	}

	/**
	 * The next n bytes as a direct buffer of their own, in the chain's byte order.
	 */
	private static ByteBuffer bytes(ByteBuffer in, int n)
	{
		ByteBuffer slice = in.slice().order(ByteOrder.nativeOrder());
		slice.limit(n);
		in.position(in.position() + n);
		return slice;
	}

	private static FloatBuffer floats(ByteBuffer in, int n)
	{
		floats.clear();
		for (int i = 0; i < n; i++) floats.put(in.getFloat());
		floats.flip();
		return floats;
	}

	private static String chars(ByteBuffer in)
	{
		int n = in.getInt();
		char[] chars = new char[n];
		for (int i = 0; i < n; i++) chars[i] = in.getChar();
		return new String(chars);
	}

	private static boolean bool(ByteBuffer in)
	{
		return in.getInt() != 0;
	}

	private static Object call(int command, ByteBuffer in) throws Exception
	{
		switch (command)
		{
		// GL11 state
		case GLCommand.GL11_ENABLE: GL11.glEnable(in.getInt()); break;
		case GLCommand.GL11_DISABLE: GL11.glDisable(in.getInt()); break;
		case GLCommand.GL11_ENABLE_CLIENT_STATE: GL11.glEnableClientState(in.getInt()); break;
		case GLCommand.GL11_DISABLE_CLIENT_STATE: GL11.glDisableClientState(in.getInt()); break;
		case GLCommand.GL11_PUSH_ATTRIB: GL11.glPushAttrib(in.getInt()); break;
		case GLCommand.GL11_POP_ATTRIB: GL11.glPopAttrib(); break;
		case GLCommand.GL11_PUSH_CLIENT_ATTRIB: GL11.glPushClientAttrib(in.getInt()); break;
		case GLCommand.GL11_POP_CLIENT_ATTRIB: GL11.glPopClientAttrib(); break;
		case GLCommand.GL11_CULL_FACE: GL11.glCullFace(in.getInt()); break;
		case GLCommand.GL11_DEPTH_FUNC: GL11.glDepthFunc(in.getInt()); break;
		case GLCommand.GL11_LOGIC_OP: GL11.glLogicOp(in.getInt()); break;
		case GLCommand.GL11_SHADE_MODEL: GL11.glShadeModel(in.getInt()); break;
		case GLCommand.GL11_DRAW_BUFFER: GL11.glDrawBuffer(in.getInt()); break;
		case GLCommand.GL11_BLEND_FUNC: GL11.glBlendFunc(in.getInt(), in.getInt()); break;
		case GLCommand.GL11_POLYGON_MODE: GL11.glPolygonMode(in.getInt(), in.getInt()); break;
		case GLCommand.GL11_HINT: GL11.glHint(in.getInt(), in.getInt()); break;
		case GLCommand.GL11_COLOR_MATERIAL: GL11.glColorMaterial(in.getInt(), in.getInt()); break;
		case GLCommand.GL11_PIXEL_STORE_I: GL11.glPixelStorei(in.getInt(), in.getInt()); break;
		case GLCommand.GL11_FOG_I: GL11.glFogi(in.getInt(), in.getInt()); break;
		case GLCommand.GL11_ALPHA_FUNC: GL11.glAlphaFunc(in.getInt(), in.getFloat()); break;
		case GLCommand.GL11_FOG_F: GL11.glFogf(in.getInt(), in.getFloat()); break;
		case GLCommand.GL11_POLYGON_OFFSET: GL11.glPolygonOffset(in.getFloat(), in.getFloat()); break;
		case GLCommand.GL11_LINE_WIDTH: GL11.glLineWidth(in.getFloat()); break;
		case GLCommand.GL11_DEPTH_MASK: GL11.glDepthMask(bool(in)); break;
		case GLCommand.GL11_COLOR_MASK: GL11.glColorMask(in.get() != 0, in.get() != 0, in.get() != 0, in.get() != 0); break;
		case GLCommand.GL11_TEX_ENV_I: GL11.glTexEnvi(in.getInt(), in.getInt(), in.getInt()); break;
		case GLCommand.GL11_TEX_GEN_I: GL11.glTexGeni(in.getInt(), in.getInt(), in.getInt()); break;
		case GLCommand.GL11_TEX_PARAMETER_I: GL11.glTexParameteri(in.getInt(), in.getInt(), in.getInt()); break;
		case GLCommand.GL11_TEX_ENV_F: GL11.glTexEnvf(in.getInt(), in.getInt(), in.getFloat()); break;
		case GLCommand.GL11_TEX_PARAMETER_F: GL11.glTexParameterf(in.getInt(), in.getInt(), in.getFloat()); break;
		case GLCommand.GL11_FOG: { int pname = in.getInt(); GL11.glFog(pname, floats(in, 4)); break; }
		case GLCommand.GL11_LIGHT_MODEL: { int pname = in.getInt(); GL11.glLightModel(pname, floats(in, 4)); break; }
		case GLCommand.GL11_LIGHT: { int light = in.getInt(), pname = in.getInt(); GL11.glLight(light, pname, floats(in, 4)); break; }
		case GLCommand.GL11_TEX_ENV: { int target = in.getInt(), pname = in.getInt(); GL11.glTexEnv(target, pname, floats(in, 4)); break; }
		case GLCommand.GL11_TEX_GEN: { int coord = in.getInt(), pname = in.getInt(); GL11.glTexGen(coord, pname, floats(in, 4)); break; }
		case GLCommand.GL11_CLEAR: GL11.glClear(in.getInt()); break;
		case GLCommand.GL11_CLEAR_COLOR: GL11.glClearColor(in.getFloat(), in.getFloat(), in.getFloat(), in.getFloat()); break;
		case GLCommand.GL11_CLEAR_DEPTH: GL11.glClearDepth(in.getDouble()); break;
		case GLCommand.GL11_VIEWPORT: GL11.glViewport(in.getInt(), in.getInt(), in.getInt(), in.getInt()); break;
		case GLCommand.GL11_SCISSOR: GL11.glScissor(in.getInt(), in.getInt(), in.getInt(), in.getInt()); break;

		// immediate mode
		case GLCommand.GL11_BEGIN: GL11.glBegin(in.getInt()); break;
		case GLCommand.GL11_END: GL11.glEnd(); break;
		case GLCommand.GL11_VERTEX_3F: GL11.glVertex3f(in.getFloat(), in.getFloat(), in.getFloat()); break;
		case GLCommand.GL11_VERTEX_3D: GL11.glVertex3d(in.getDouble(), in.getDouble(), in.getDouble()); break;
		case GLCommand.GL11_COLOR_4F: GL11.glColor4f(in.getFloat(), in.getFloat(), in.getFloat(), in.getFloat()); break;
		case GLCommand.GL11_NORMAL_3F: GL11.glNormal3f(in.getFloat(), in.getFloat(), in.getFloat()); break;
		case GLCommand.GL11_TEX_COORD_2F: GL11.glTexCoord2f(in.getFloat(), in.getFloat()); break;

		// matrices
		case GLCommand.GL11_MATRIX_MODE: GL11.glMatrixMode(in.getInt()); break;
		case GLCommand.GL11_LOAD_IDENTITY: GL11.glLoadIdentity(); break;
		case GLCommand.GL11_PUSH_MATRIX: GL11.glPushMatrix(); break;
		case GLCommand.GL11_POP_MATRIX: GL11.glPopMatrix(); break;
		case GLCommand.GL11_TRANSLATE_F: GL11.glTranslatef(in.getFloat(), in.getFloat(), in.getFloat()); break;
		case GLCommand.GL11_TRANSLATE_D: GL11.glTranslated(in.getDouble(), in.getDouble(), in.getDouble()); break;
		case GLCommand.GL11_SCALE_F: GL11.glScalef(in.getFloat(), in.getFloat(), in.getFloat()); break;
		case GLCommand.GL11_SCALE_D: GL11.glScaled(in.getDouble(), in.getDouble(), in.getDouble()); break;
		case GLCommand.GL11_ROTATE_F: GL11.glRotatef(in.getFloat(), in.getFloat(), in.getFloat(), in.getFloat()); break;
		case GLCommand.GL11_ROTATE_D: GL11.glRotated(in.getDouble(), in.getDouble(), in.getDouble(), in.getDouble()); break;
		case GLCommand.GL11_ORTHO:
			GL11.glOrtho(in.getDouble(), in.getDouble(), in.getDouble(), in.getDouble(), in.getDouble(), in.getDouble());
			break;
		case GLCommand.GL11_MULT_MATRIX_F: GL11.glMultMatrix(floats(in, 16)); break;
		case GLCommand.GL11_MULT_MATRIX_D:
			doubles.clear();
			for (int i = 0; i < 16; i++) doubles.put(in.getDouble());
			doubles.flip();
			GL11.glMultMatrix(doubles);
			break;
		case GLCommand.GL11_LOAD_MATRIX: loadMatrix(in); break;

		// arrays and draws
		case GLCommand.GL11_VERTEX_POINTER_OFFSET: GL11.glVertexPointer(in.getInt(), in.getInt(), in.getInt(), in.getInt()); break;
		case GLCommand.GL11_COLOR_POINTER_OFFSET: GL11.glColorPointer(in.getInt(), in.getInt(), in.getInt(), in.getInt()); break;
		case GLCommand.GL11_TEX_COORD_POINTER_OFFSET: GL11.glTexCoordPointer(in.getInt(), in.getInt(), in.getInt(), in.getInt()); break;
		case GLCommand.GL11_INTERLEAVED_ARRAYS_OFFSET: GL11.glInterleavedArrays(in.getInt(), in.getInt(), in.getInt()); break;
		case GLCommand.GL11_DRAW_ELEMENTS: GL11.glDrawElements(in.getInt(), in.getInt(), in.getInt(), in.getLong()); break;
		case GLCommand.GL11_DRAW_ARRAYS: drawArrays(in); break;
		case GLCommand.GL14_MULTI_DRAW_ARRAYS:
		{
			int mode = in.getInt(), n = in.getInt();
			IntBuffer first = bytes(in, n << 2).asIntBuffer();
			IntBuffer count = bytes(in, n << 2).asIntBuffer();
			GL14.glMultiDrawArrays(mode, first, count);
			break;
		}

		// display lists
		case GLCommand.GL11_GEN_LISTS: return GL11.glGenLists(in.getInt());
		case GLCommand.GL11_NEW_LIST: GL11.glNewList(in.getInt(), in.getInt()); break;
		case GLCommand.GL11_END_LIST: GL11.glEndList(); break;
		case GLCommand.GL11_CALL_LIST: GL11.glCallList(in.getInt()); break;
		case GLCommand.GL11_DELETE_LISTS: GL11.glDeleteLists(in.getInt(), in.getInt()); break;

		// textures
		case GLCommand.GL11_BIND_TEXTURE: GL11.glBindTexture(in.getInt(), in.getInt()); break;
		case GLCommand.GL11_DELETE_TEXTURES: GL11.glDeleteTextures(in.getInt()); break;
		case GLCommand.GL11_TEX_IMAGE_2D:
		{
			int target = in.getInt(), level = in.getInt(), internalFormat = in.getInt(), width = in.getInt(),
					height = in.getInt(), border = in.getInt(), format = in.getInt(), type = in.getInt(), n = in.getInt();
			GL11.glTexImage2D(target, level, internalFormat, width, height, border, format, type,
					n == -1 ? null : bytes(in, n));
			break;
		}
		case GLCommand.GL11_TEX_SUB_IMAGE_2D:
		{
			int target = in.getInt(), level = in.getInt(), x = in.getInt(), y = in.getInt(), width = in.getInt(),
					height = in.getInt(), format = in.getInt(), type = in.getInt(), n = in.getInt();
			GL11.glTexSubImage2D(target, level, x, y, width, height, format, type, bytes(in, n));
			break;
		}
		case GLCommand.GL11_COPY_TEX_SUB_IMAGE_2D:
			GL11.glCopyTexSubImage2D(in.getInt(), in.getInt(), in.getInt(), in.getInt(), in.getInt(), in.getInt(),
					in.getInt(), in.getInt());
			break;
		case GLCommand.GL11_GEN_TEXTURES_ARRAY:
		{
			IntBuffer names = BufferUtils.createIntBuffer(in.getInt());
			GL11.glGenTextures(names);
			return names;
		}
		case GLCommand.GL11_IS_TEXTURE: return GL11.glIsTexture(in.getInt());
		case GLCommand.GL11_GET_TEX_IMAGE:
		{
			int target = in.getInt(), level = in.getInt(), format = in.getInt(), type = in.getInt();
			IntBuffer pixels = BufferUtils.createIntBuffer(in.getInt());
			GL11.glGetTexImage(target, level, format, type, pixels);
			return pixels;
		}
		case GLCommand.GL11_READ_PIXELS:
		{
			int x = in.getInt(), y = in.getInt(), width = in.getInt(), height = in.getInt(), format = in.getInt(), type = in.getInt();
			IntBuffer pixels = BufferUtils.createIntBuffer(in.getInt());
			GL11.glReadPixels(x, y, width, height, format, type, pixels);
			return pixels;
		}
		case GLCommand.GL11_TEX_LEVEL_PARAMETER_I: return GL11.glGetTexLevelParameteri(in.getInt(), in.getInt(), in.getInt());

		// queries
		case GLCommand.GL11_GET_STRING: return GL11.glGetString(in.getInt());
		case GLCommand.GL11_GET_INTEGER: return GL11.glGetInteger(in.getInt());
		case GLCommand.GL11_GET_FLOAT: return GL11.glGetFloat(in.getInt());
		case GLCommand.GL11_GET_INTEGER_ARRAY:
		{
			int pname = in.getInt(), n = in.getInt();
			IntBuffer values = BufferUtils.createIntBuffer(16);
			GL11.glGetInteger(pname, values);
			values.limit(n);
			return values;
		}
		case GLCommand.GL11_GET_FLOAT_ARRAY:
		{
			int pname = in.getInt(), n = in.getInt();
			FloatBuffer values = BufferUtils.createFloatBuffer(16);
			GL11.glGetFloat(pname, values);
			values.limit(n);
			return values;
		}

		// GL13, GL14
		case GLCommand.GL13_ACTIVE_TEXTURE: GL13.glActiveTexture(in.getInt()); break;
		case GLCommand.GL13_CLIENT_ACTIVE_TEXTURE: GL13.glClientActiveTexture(in.getInt()); break;
		case GLCommand.GL13_MULTI_TEX_COORD_2F: GL13.glMultiTexCoord2f(in.getInt(), in.getFloat(), in.getFloat()); break;
		case GLCommand.GL14_BLEND_FUNC_SEPARATE: GL14.glBlendFuncSeparate(in.getInt(), in.getInt(), in.getInt(), in.getInt()); break;
		case GLCommand.GL14_BLEND_EQUATION: GL14.glBlendEquation(in.getInt()); break;
		case GLCommand.GL14_BLEND_COLOR: GL14.glBlendColor(in.getFloat(), in.getFloat(), in.getFloat(), in.getFloat()); break;

		// GL15 buffers
		case GLCommand.GL15_BUFFER_DATA: GL15.glBufferData(in.getInt(), in.getLong(), in.getInt()); break;
		case GLCommand.GL15_BUFFER_DATA_B:
		{
			int target = in.getInt(), usage = in.getInt(), n = in.getInt();
			GL15.glBufferData(target, bytes(in, n), usage);
			break;
		}
		case GLCommand.GL15_BUFFER_SUB_DATA:
		{
			int target = in.getInt();
			long offset = in.getLong();
			GL15.glBufferSubData(target, offset, bytes(in, in.getInt()));
			break;
		}
		case GLCommand.GL15_GET_BUFFER_SUB_DATA_I:
		{
			int target = in.getInt();
			long offset = in.getLong();
			IntBuffer data = BufferUtils.createIntBuffer(in.getInt());
			GL15.glGetBufferSubData(target, offset, data);
			return data;
		}
		case GLCommand.GL15_GEN_BUFFERS: return GL15.glGenBuffers();
		case GLCommand.GL15_GEN_BUFFERS_ARRAY:
		{
			IntBuffer names = BufferUtils.createIntBuffer(in.getInt());
			GL15.glGenBuffers(names);
			return names;
		}
		case GLCommand.GL15_BIND_BUFFER: GL15.glBindBuffer(in.getInt(), in.getInt()); break;
		case GLCommand.GL15_DELETE_BUFFERS: GL15.glDeleteBuffers(in.getInt()); break;

		// GL20 shaders
		case GLCommand.GL20_CREATE_SHADER: return GL20.glCreateShader(in.getInt());
		case GLCommand.GL20_CREATE_PROGRAM: return GL20.glCreateProgram();
		case GLCommand.GL20_SHADER_SOURCE:
		{
			int shader = in.getInt();
			GL20.glShaderSource(shader, bytes(in, in.getInt()));
			break;
		}
		case GLCommand.GL20_COMPILE_SHADER: GL20.glCompileShader(in.getInt()); break;
		case GLCommand.GL20_LINK_PROGRAM: GL20.glLinkProgram(in.getInt()); break;
		case GLCommand.GL20_USE_PROGRAM: GL20.glUseProgram(in.getInt()); break;
		case GLCommand.GL20_DELETE_SHADER: GL20.glDeleteShader(in.getInt()); break;
		case GLCommand.GL20_DELETE_PROGRAM: GL20.glDeleteProgram(in.getInt()); break;
		case GLCommand.GL20_ATTACH_SHADER: GL20.glAttachShader(in.getInt(), in.getInt()); break;
		case GLCommand.GL20_DETACH_SHADER: GL20.glDetachShader(in.getInt(), in.getInt()); break;
		case GLCommand.GL20_UNIFORM_1_I: GL20.glUniform1i(in.getInt(), in.getInt()); break;
		case GLCommand.GL20_UNIFORM_1_F: GL20.glUniform1f(in.getInt(), in.getFloat()); break;
		case GLCommand.GL20_GET_SHADER_I: return GL20.glGetShaderi(in.getInt(), in.getInt());
		case GLCommand.GL20_GET_PROGRAM_I: return GL20.glGetProgrami(in.getInt(), in.getInt());
		case GLCommand.GL20_GET_SHADER_INFO_LOG: return GL20.glGetShaderInfoLog(in.getInt(), in.getInt());
		case GLCommand.GL20_GET_PROGRAM_INFO_LOG: return GL20.glGetProgramInfoLog(in.getInt(), in.getInt());
		case GLCommand.GL20_GET_UNIFORM_LOCATION: { int program = in.getInt(); return GL20.glGetUniformLocation(program, chars(in)); }
		case GLCommand.GL20_GET_ATTRIB_LOCATION: { int program = in.getInt(); return GL20.glGetAttribLocation(program, chars(in)); }

		// ARB_shader_objects
		case GLCommand.ARB_SHADER_OBJECTS_CREATE_SHADER_OBJECT_ARB: return ARBShaderObjects.glCreateShaderObjectARB(in.getInt());
		case GLCommand.ARB_SHADER_OBJECTS_CREATE_PROGRAM_OBJECT_ARB: return ARBShaderObjects.glCreateProgramObjectARB();
		case GLCommand.ARB_SHADER_OBJECTS_SHADER_SOURCE_ARB:
		{
			int shader = in.getInt();
			ARBShaderObjects.glShaderSourceARB(shader, bytes(in, in.getInt()));
			break;
		}
		case GLCommand.ARB_SHADER_OBJECTS_COMPILE_SHADER_ARB: ARBShaderObjects.glCompileShaderARB(in.getInt()); break;
		case GLCommand.ARB_SHADER_OBJECTS_ATTACH_OBJECT_ARB: ARBShaderObjects.glAttachObjectARB(in.getInt(), in.getInt()); break;
		case GLCommand.ARB_SHADER_OBJECTS_DETACH_OBJECT_ARB: ARBShaderObjects.glDetachObjectARB(in.getInt(), in.getInt()); break;
		case GLCommand.ARB_SHADER_OBJECTS_LINK_PROGRAM_ARB: ARBShaderObjects.glLinkProgramARB(in.getInt()); break;
		case GLCommand.ARB_SHADER_OBJECTS_VALIDATE_PROGRAM_ARB: ARBShaderObjects.glValidateProgramARB(in.getInt()); break;
		case GLCommand.ARB_SHADER_OBJECTS_USE_PROGRAM_OBJECT_ARB: ARBShaderObjects.glUseProgramObjectARB(in.getInt()); break;
		case GLCommand.ARB_SHADER_OBJECTS_DELETE_OBJECT_ARB: ARBShaderObjects.glDeleteObjectARB(in.getInt()); break;
		case GLCommand.ARB_SHADER_OBJECTS_UNIFORM_1_I_ARB: ARBShaderObjects.glUniform1iARB(in.getInt(), in.getInt()); break;
		case GLCommand.ARB_SHADER_OBJECTS_UNIFORM_1_F_ARB: ARBShaderObjects.glUniform1fARB(in.getInt(), in.getFloat()); break;
		case GLCommand.ARB_SHADER_OBJECTS_GET_OBJECT_PARAMETER_I_ARB:
			return ARBShaderObjects.glGetObjectParameteriARB(in.getInt(), in.getInt());
		case GLCommand.ARB_SHADER_OBJECTS_GET_INFO_LOG_ARB: return ARBShaderObjects.glGetInfoLogARB(in.getInt(), in.getInt());
		case GLCommand.ARB_SHADER_OBJECTS_GET_UNIFORM_LOCATION_ARB:
		{
			int program = in.getInt();
			return ARBShaderObjects.glGetUniformLocationARB(program, chars(in));
		}

		// GL30 and ARB_framebuffer_object
		case GLCommand.GL30_BIND_VERTEX_ARRAY: GL30.glBindVertexArray(in.getInt()); break;
		case GLCommand.GL30_DELETE_VERTEX_ARRAYS: GL30.glDeleteVertexArrays(in.getInt()); break;
		case GLCommand.GL30_GEN_VERTEX_ARRAYS:
		{
			IntBuffer names = BufferUtils.createIntBuffer(in.getInt());
			GL30.glGenVertexArrays(names);
			return names;
		}
		case GLCommand.GL30_GEN_FRAMEBUFFERS: return GL30.glGenFramebuffers();
		case GLCommand.GL30_GEN_RENDERBUFFERS: return GL30.glGenRenderbuffers();
		case GLCommand.GL30_BIND_FRAMEBUFFER: GL30.glBindFramebuffer(in.getInt(), in.getInt()); break;
		case GLCommand.GL30_BIND_RENDERBUFFER: GL30.glBindRenderbuffer(in.getInt(), in.getInt()); break;
		case GLCommand.GL30_DELETE_FRAMEBUFFERS: GL30.glDeleteFramebuffers(in.getInt()); break;
		case GLCommand.GL30_DELETE_RENDERBUFFERS: GL30.glDeleteRenderbuffers(in.getInt()); break;
		case GLCommand.GL30_RENDERBUFFER_STORAGE: GL30.glRenderbufferStorage(in.getInt(), in.getInt(), in.getInt(), in.getInt()); break;
		case GLCommand.GL30_FRAMEBUFFER_RENDERBUFFER:
			GL30.glFramebufferRenderbuffer(in.getInt(), in.getInt(), in.getInt(), in.getInt());
			break;
		case GLCommand.GL30_FRAMEBUFFER_TEXTURE_2D:
			GL30.glFramebufferTexture2D(in.getInt(), in.getInt(), in.getInt(), in.getInt(), in.getInt());
			break;
		case GLCommand.GL30_CHECK_FRAMEBUFFER_STATUS: return GL30.glCheckFramebufferStatus(in.getInt());
		case GLCommand.ARB_FRAMEBUFFER_OBJECT_GEN_FRAMEBUFFERS: return ARBFramebufferObject.glGenFramebuffers();
		case GLCommand.ARB_FRAMEBUFFER_OBJECT_GEN_RENDERBUFFERS: return ARBFramebufferObject.glGenRenderbuffers();
		case GLCommand.ARB_FRAMEBUFFER_OBJECT_BIND_FRAMEBUFFER: ARBFramebufferObject.glBindFramebuffer(in.getInt(), in.getInt()); break;
		case GLCommand.ARB_FRAMEBUFFER_OBJECT_BIND_RENDERBUFFER: ARBFramebufferObject.glBindRenderbuffer(in.getInt(), in.getInt()); break;
		case GLCommand.ARB_FRAMEBUFFER_OBJECT_DELETE_FRAMEBUFFERS: ARBFramebufferObject.glDeleteFramebuffers(in.getInt()); break;
		case GLCommand.ARB_FRAMEBUFFER_OBJECT_DELETE_RENDERBUFFERS: ARBFramebufferObject.glDeleteRenderbuffers(in.getInt()); break;
		case GLCommand.ARB_FRAMEBUFFER_OBJECT_RENDERBUFFER_STORAGE:
			ARBFramebufferObject.glRenderbufferStorage(in.getInt(), in.getInt(), in.getInt(), in.getInt());
			break;
		case GLCommand.ARB_FRAMEBUFFER_OBJECT_FRAMEBUFFER_RENDERBUFFER:
			ARBFramebufferObject.glFramebufferRenderbuffer(in.getInt(), in.getInt(), in.getInt(), in.getInt());
			break;
		case GLCommand.ARB_FRAMEBUFFER_OBJECT_FRAMEBUFFER_TEXTURE_2D:
			ARBFramebufferObject.glFramebufferTexture2D(in.getInt(), in.getInt(), in.getInt(), in.getInt(), in.getInt());
			break;
		case GLCommand.ARB_FRAMEBUFFER_OBJECT_CHECK_FRAMEBUFFER_STATUS: return ARBFramebufferObject.glCheckFramebufferStatus(in.getInt());

		// GLU
		case GLCommand.GLU_BUILD_2D_MIPMAPS:
		{
			int target = in.getInt(), components = in.getInt(), width = in.getInt(), height = in.getInt(),
					format = in.getInt(), type = in.getInt(), n = in.getInt();
			return GLU.gluBuild2DMipmaps(target, components, width, height, format, type, bytes(in, n));
		}

		// Display and mouse
		case GLCommand.DISPLAY_CREATE:
		{
			int bpp = in.getInt(), alpha = in.getInt(), depth = in.getInt(), stencil = in.getInt(), samples = in.getInt(),
					aux = in.getInt(), accumBpp = in.getInt(), accumAlpha = in.getInt();
			boolean stereo = in.get() != 0, floatingPoint = in.get() != 0, sRGB = in.get() != 0;
			Display.create(new PixelFormat(bpp, alpha, depth, stencil, samples, aux, accumBpp, accumAlpha, stereo,
					floatingPoint).withSRGB(sRGB));
			MiscUtil.logInfo(GlLogger.instance, "display created on %s", Thread.currentThread().getName());
			GlCapabilities capabilities = new GlCapabilities();
			frameState(capabilities.status);
			return capabilities;
		}
		case GLCommand.DISPLAY_DESTROY: Display.destroy(); break;
		case GLCommand.DISPLAY_SET_DISPLAY_MODE:
		{
			int width = in.getInt(), height = in.getInt(), bpp = in.getInt(), frequency = in.getInt();
			boolean fullscreenCapable = in.get() != 0;
			DisplayMode mode = new DisplayMode(width, height);
			if (fullscreenCapable)
			{
				for (DisplayMode available : Display.getAvailableDisplayModes())
				{
					if (available.getWidth() == width && available.getHeight() == height && available.getBitsPerPixel() == bpp
							&& available.getFrequency() == frequency)
					{
						mode = available;
					}
				}
			}
			Display.setDisplayMode(mode);
			return null;
		}
		case GLCommand.DISPLAY_GET_AVAILABLE_DISPLAY_MODES: return Display.getAvailableDisplayModes();
		case GLCommand.DISPLAY_SET_ICON:
		{
			ByteBuffer[] icons = new ByteBuffer[in.getInt()];
			for (int i = 0; i < icons.length; i++)
			{
				ByteBuffer icon = bytes(in, in.getInt());
				icons[i] = BufferUtils.createByteBuffer(icon.remaining()).put(icon);
				icons[i].flip();
			}
			return Display.setIcon(icons);
		}
		case GLCommand.DISPLAY_SET_TITLE: Display.setTitle(chars(in)); break;
		case GLCommand.DISPLAY_SET_FULLSCREEN: Display.setFullscreen(bool(in)); break;
		case GLCommand.DISPLAY_SET_RESIZABLE: Display.setResizable(bool(in)); break;
		case GLCommand.DISPLAY_SET_VSYNC_ENABLED: Display.setVSyncEnabled(bool(in)); break;
		case GLCommand.DISPLAY_SYNC: Display.sync(in.getInt()); break;
		case GLCommand.DISPLAY_UPDATE: Display.update(); break;
		case GLCommand.DISPLAY_PROCESS_MESSAGES: Display.processMessages(); break;
		case GLCommand.DISPLAY_UPDATE_FRAMESTATE:
			frameState(GL.currentCapabilities().status);
			return null;
		case GLCommand.MOUSE_SET_GRABBED: Mouse.setGrabbed(bool(in)); break;
		case GLCommand.MOUSE_SET_CURSOR_POSITION: Mouse.setCursorPosition(in.getInt(), in.getInt()); break;
		case GLCommand.MOUSE_SET_NATIVE_CURSOR: return Mouse.setNativeCursor(GL.cursorFor(in.getInt()));

		default:
			throw new IllegalArgumentException("unknown GL command " + command);
		}
		return NONE;
	}

	/**
	 * The frame state the recorders read: the display's size and flags, and a GL error that
	 * getError reports after the recorder's own.
	 */
	private static void frameState(DisplayStatus status)
	{
		status.created = Display.isCreated();
		status.focused = Display.isActive();
		status.visible = Display.isVisible();
		status.closeRequested = Display.isCloseRequested();
		status.resized = Display.wasResized();
		status.fullscreen = Display.isFullscreen();
		status.width = Display.getWidth();
		status.height = Display.getHeight();
		int error = GL11.glGetError();
		if (status.error == 0) status.error = error;
	}

	/**
	 * GL11_LOAD_MATRIX: i mode, i texture unit, d[16]. Loads the matrix, leaving the GL matrix mode
	 * and active texture as they were.
	 */
	private static void loadMatrix(ByteBuffer in)
	{
		int mode = in.getInt(), unit = in.getInt();
		doubles.clear();
		for (int i = 0; i < 16; i++) doubles.put(in.getDouble());
		doubles.flip();
		int oldMode = GL11.glGetInteger(GL11.GL_MATRIX_MODE);
		int oldTexture = 0;
		if (mode == GL11.GL_TEXTURE)
		{
			oldTexture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
			GL13.glActiveTexture(GL13.GL_TEXTURE0 + unit);
		}
		GL11.glMatrixMode(mode);
		GL11.glLoadMatrix(doubles);
		GL11.glMatrixMode(oldMode);
		if (mode == GL11.GL_TEXTURE)
		{
			GL13.glActiveTexture(oldTexture);
		}
	}

	/**
	 * GL11_DRAW_ARRAYS: i mask; when not 0: i client active unit, i dataSize, the arrays' bytes,
	 * then per mask bit (0 vertex, 1 color, 2 normal, 3+n texcoord n) i offset, b size, b type -
	 * 0x1400, i stride; then i mode, i first, i count. The arrays are read from the command itself.
	 */
	private static void drawArrays(ByteBuffer in)
	{
		int mask = in.getInt();
		if (mask != 0)
		{
			int clientUnit = in.getInt();
			ByteBuffer data = bytes(in, in.getInt());
			int arrayBuffer = GL11.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING);
			if (arrayBuffer != 0) GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
			for (int bits = mask; bits != 0; bits &= bits - 1)
			{
				int array = Integer.numberOfTrailingZeros(bits);
				int offset = in.getInt();
				int size = in.get();
				int type = 0x1400 + in.get();
				int stride = in.getInt();
				data.position(offset);
				if (array == 0)
				{
					GL11.glVertexPointer(size, type, stride, data);
				}
				else if (array == 1)
				{
					GL11.glColorPointer(size, type, stride, data);
				}
				else if (array == 2)
				{
					GL11.glNormalPointer(type, stride, data);
				}
				else
				{
					GL13.glClientActiveTexture(GL13.GL_TEXTURE0 + array - 3);
					GL11.glTexCoordPointer(size, type, stride, data);
				}
			}
			GL13.glClientActiveTexture(clientUnit);
			if (arrayBuffer != 0) GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, arrayBuffer);
		}
		GL11.glDrawArrays(in.getInt(), in.getInt(), in.getInt());
	}
}
