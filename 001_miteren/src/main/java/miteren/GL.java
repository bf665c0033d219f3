package miteren;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.lwjgl.input.Cursor;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL21;
import org.lwjgl.opengl.GL30;

/**
 * The recorders' side of the GL thread: the calling thread's shadow RenderState, the command writer
 * for its BufferChain, the replies that queries wait for, the shadow matrices, texture units,
 * attribute stacks and display lists. GlReplay reads the chains on the GL thread.
 *
 * A segment is [int length][int command][operands]; an awaited command ends with an int reply id.
 * When a buffer has no room left, the int -1 ends it and the writer goes on in a new buffer.
 */
public final class GL
{
	/** Bytes in a pooled chain buffer; a larger command gets a buffer of its own size. */
	public static final int BUFFER_SIZE = 1 << 16;
	/** The length that ends a buffer: the reader goes on in the next buffer of the chain. */
	public static final int NEXT_BUFFER = -1;

	private GL()
	{
	}

	// ---- state and context

	public static RenderState currentState()
	{
		return (RenderState)RenderState.CURRENT_STATE.get();
	}




	/**
	 * The chain a new thread's state writes to.
	 */
	public static BufferChain newChain()
	{
		return new BufferChain();
	}

	public static ByteBuffer newBuffer()
	{
		ByteBuffer buffer = (ByteBuffer)BufferChain.freeBuffers.poll();
		if (buffer == null)
		{
			return ByteBuffer.allocateDirect(BUFFER_SIZE).order(ByteOrder.nativeOrder());
		}
		buffer.clear();
		return buffer;
	}

	public static GlCapabilities currentCapabilities()
	{
		return RenderState.CURRENT_CAPABILITIES;
	}

	public static GlCapabilities getContext()
	{
		return RenderState.CURRENT_CAPABILITIES;
	}

	public static GlCapabilities stringInfo()
	{
		return RenderState.CURRENT_CAPABILITIES;
	}

	public static void setCapabilities(GlCapabilities capabilities)
	{
		RenderState.CURRENT_CAPABILITIES = capabilities;
	}

	/**
	 * Seeds the shadow viewport with the new context's.
	 */
	public static void syncState(RenderState state)
	{
		GlCapabilities capabilities = RenderState.CURRENT_CAPABILITIES;
		state.viewportX = 0;
		state.viewportY = 0;
		state.viewportWidth = capabilities.viewportWidth;
		state.viewportHeight = capabilities.viewportHeight;
	}

	private static final Map         cursors       = new java.util.concurrent.ConcurrentHashMap();
	private static final AtomicInteger cursorCounter = new AtomicInteger();

	/**
	 * A handle for the cursor that GlReplay.cursorFor turns back into it on the GL thread; 0 is no
	 * cursor.
	 */
	public static int cursorHandle(Cursor cursor)
	{
		if (cursor == null) return 0;
		int handle = cursorCounter.incrementAndGet();
		cursors.put(handle, cursor);
		return handle;
	}

	static Cursor cursorFor(int handle)
	{
		return handle == 0 ? null : (Cursor)cursors.remove(handle);
	}

	public static String[] enumNames(int value)
	{
		String key = Integer.toString(value);
		for (String[] row : NameTable.NAMES)
		{
			if (row[0].equals(key))
			{
				return java.util.Arrays.copyOfRange(row, 1, row.length);
			}
		}
		return new String[0];
	}

	/**
	 * GL's float to int conversion for queries: the nearest int.
	 */
	public static int toInt(double value)
	{
		return (int)Math.round(value);
	}

	// ---- errors

	/**
	 * Keeps the first error in the state until getError reads it, and logs every one.
	 */
	public static void recordError(RenderState state, int error, String format, Object... args)
	{
		if (state.error == 0)
		{
			state.error = error;
		}
		MiscUtil.logWarn(GlLogger.instance, "GL error %s: %s", GLErrorStrings.getErrorString(error), String.format(format, args));
	}



	// ---- writing commands

	/**
	 * Starts a segment for command with room for reserve operand bytes and returns the buffer to
	 * write them to. The caller closes it with BufferChain.writeSegmentLength or, for a reply, with
	 * one of the closers below (readReply...), which append the reply id.
	 */
	public static ByteBuffer beginCommand(BufferChain chain, int command, int reserve)
	{
		ByteBuffer buffer = chain.buffer;
		// A recorder that threw while writing left its segment open: it is dropped.
		buffer.position(chain.lengthPos);
		int needed = 8 + reserve + 4;
		if (buffer.remaining() < needed)
		{
			int position = buffer.position();
			// The segment after the last one is the end marker; the reader then takes the next
			// buffer from bufferQueue, which is put there before the marker is published.
			buffer.putInt(position, NEXT_BUFFER);
			ByteBuffer next = needed <= BUFFER_SIZE ? newBuffer()
					: ByteBuffer.allocateDirect(needed).order(ByteOrder.nativeOrder());
			try
			{
				chain.bufferQueue.put(next);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				throw new IllegalStateException(e);
			}
			chain.baseOffset += position + 4;
			chain.buffer = buffer = next;
			chain.lengthPos = 0;
			chain.partCount++;
			chain.endPosition = chain.baseOffset;
		}
		buffer.putInt(0);
		buffer.putInt(command);
		return buffer;
	}






	public static void emit(BufferChain chain, int command)
	{
		beginCommand(chain, command, 0);
		BufferChain.writeSegmentLength(chain);
	}

	public static void emit(BufferChain chain, int command, float a)
	{
		beginCommand(chain, command, 4).putFloat(a);
		BufferChain.writeSegmentLength(chain);
	}

	public static void emit(BufferChain chain, int command, float a, float b)
	{
		beginCommand(chain, command, 8).putFloat(a).putFloat(b);
		BufferChain.writeSegmentLength(chain);
	}

	public static void emit(BufferChain chain, int command, float a, float b, float c)
	{
		beginCommand(chain, command, 12).putFloat(a).putFloat(b).putFloat(c);
		BufferChain.writeSegmentLength(chain);
	}

	public static void emit(BufferChain chain, int command, float a, float b, float c, float d)
	{
		beginCommand(chain, command, 16).putFloat(a).putFloat(b).putFloat(c).putFloat(d);
		BufferChain.writeSegmentLength(chain);
	}

	public static void emit(BufferChain chain, int command, int a, int b)
	{
		beginCommand(chain, command, 8).putInt(a).putInt(b);
		BufferChain.writeSegmentLength(chain);
	}

	public static void emit(BufferChain chain, int command, int a, int b, int c)
	{
		beginCommand(chain, command, 12).putInt(a).putInt(b).putInt(c);
		BufferChain.writeSegmentLength(chain);
	}

	public static void emit(BufferChain chain, int command, int a, int b, int c, int d)
	{
		beginCommand(chain, command, 16).putInt(a).putInt(b).putInt(c).putInt(d);
		BufferChain.writeSegmentLength(chain);
	}

	/**
	 * A boolean goes as the int 1 or 0.
	 */
	public static void emit(BufferChain chain, int command, boolean a)
	{
		beginCommand(chain, command, 4).putInt(a ? 1 : 0);
		BufferChain.writeSegmentLength(chain);
	}

	public static void emitInt(BufferChain chain, int command, int a)
	{
		beginCommand(chain, command, 4).putInt(a);
		BufferChain.writeSegmentLength(chain);
	}



















	// ---- replies

	/**
	 * Closes the open segment of an awaited command: appends a new reply id, registers its future
	 * and publishes the segment. GlReplay completes the future with the call's result, or with the
	 * exception it threw (an LWJGLException is the ExecutionException's cause).
	 */
	public static Future readReply(BufferChain chain)
	{
		int id = BufferChain.idCounter.incrementAndGet();
		CompletableFuture future = new CompletableFuture();
		BufferChain.registry.put(id, future);
		chain.buffer.putInt(id);
		BufferChain.writeSegmentLength(chain);
		return future;
	}

	/**
	 * Waits for the reply. A RuntimeException or Error thrown on the GL thread is thrown again here.
	 */
	public static Object awaitResult(Future future)
	{
		boolean interrupted = false;
		try
		{
			while (true)
			{
				try
				{
					return future.get();
				}
				catch (InterruptedException e)
				{
					interrupted = true;
				}
			}
		}
		catch (ExecutionException e)
		{
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) throw (RuntimeException)cause;
			if (cause instanceof Error) throw (Error)cause;
			throw new RuntimeException(cause);
		}
		finally
		{
			if (interrupted) Thread.currentThread().interrupt();
		}
	}

	// ---- queries

	public static OperandHandler boolStates()
	{
		return OperandHandler.toBoolean;
	}

	public static OperandHandler intStates()
	{
		return OperandHandler.toInt;
	}

	public static OperandHandler intBufferStates()
	{
		return OperandHandler.toIntBuffer;
	}

	public static OperandHandler floatBufferStates()
	{
		return OperandHandler.toFloatBuffer;
	}

	public static OperandHandler floatStates()
	{
		return OperandHandler.toFloat;
	}


	/**
	 * Answers pname from the shadow state where it is tracked; anything else is asked of the GL
	 * thread through handler.handleState.
	 */
	public static Object queryState(OperandHandler handler, int pname, Object sink)
	{
		RenderState state = currentState();
		if (state.primitiveMode != -1)
		{
			recordError(state, GL11.GL_INVALID_OPERATION, "glGet within glBegin..glEnd");
			return handler.defaultValue();
		}
		switch (pname)
		{
		case GL11.GL_MATRIX_MODE:
			return handler.handleIndex(state.currentStack.mode, sink);
		case GL11.GL_MODELVIEW_MATRIX:
			return handler.handleDoubles(state.modelViewStack.values, state.modelViewStack.bufferOffset, sink);
		case GL11.GL_PROJECTION_MATRIX:
			return handler.handleDoubles(state.projectionStack.values, state.projectionStack.bufferOffset, sink);
		case GL11.GL_TEXTURE_MATRIX:
			MatrixStack texture = boundTexture(state).matrix;
			return handler.handleDoubles(texture.values, texture.bufferOffset, sink);
		case GL11.GL_MODELVIEW_STACK_DEPTH:
			return handler.handleIndex(stackPosition(state.modelViewStack), sink);
		case GL11.GL_PROJECTION_STACK_DEPTH:
			return handler.handleIndex(stackPosition(state.projectionStack), sink);
		case GL11.GL_TEXTURE_STACK_DEPTH:
			return handler.handleIndex(stackPosition(boundTexture(state).matrix), sink);
		case GL11.GL_VIEWPORT:
			return handler.handleInts(state.viewportX, state.viewportY, state.viewportWidth, state.viewportHeight, sink);
		case GL13.GL_ACTIVE_TEXTURE:
			return handler.handleIndex(GL13.GL_TEXTURE0 + activeTextureUnit(state), sink);
		case GL13.GL_CLIENT_ACTIVE_TEXTURE:
			return handler.handleIndex(GL13.GL_TEXTURE0 + (state.clientActiveUnit & 0xff), sink);
		case GL11.GL_TEXTURE_BINDING_1D:
			return handler.handleIndex(boundTexture(state).texture1d, sink);
		case GL11.GL_TEXTURE_BINDING_2D:
			return handler.handleIndex(boundTexture(state).texture2d, sink);
		case GL12.GL_TEXTURE_BINDING_3D:
			return handler.handleIndex(boundTexture(state).texture3d, sink);
		case GL13.GL_TEXTURE_BINDING_CUBE_MAP:
			return handler.handleIndex(boundTexture(state).textureCube, sink);
		case GL15.GL_ARRAY_BUFFER_BINDING:
			return handler.handleIndex(state.arrayBufferBinding, sink);
		case GL15.GL_ELEMENT_ARRAY_BUFFER_BINDING:
			return handler.handleIndex(state.elementArrayBufferBinding, sink);
		case GL21.GL_PIXEL_PACK_BUFFER_BINDING:
			return handler.handleIndex(state.pixelPackBufferBinding, sink);
		case GL21.GL_PIXEL_UNPACK_BUFFER_BINDING:
			return handler.handleIndex(state.pixelUnpackBufferBinding, sink);
		case GL30.GL_VERTEX_ARRAY_BINDING:
			return handler.handleIndex(state.vertexArrayBinding, sink);
		case GL11.GL_LIST_INDEX:
			return handler.handleIndex(state.compilingList, sink);
		case GL11.GL_LIST_MODE:
			return handler.handleIndex(state.compilingList == 0 ? 0
					: state.compileOnly ? GL11.GL_COMPILE : GL11.GL_COMPILE_AND_EXECUTE, sink);
		case GL11.GL_VERTEX_ARRAY:
		case GL11.GL_NORMAL_ARRAY:
		case GL11.GL_COLOR_ARRAY:
			return handler.handleFlag(FcUtils.contains(state.enabledCaps, pname), sink);
		case GL11.GL_TEXTURE_COORD_ARRAY:
			return handler.handleFlag(FcUtils.contains(clientTexture(state).clientStates, pname), sink);
		case GL11.GL_TEXTURE_1D:
		case GL11.GL_TEXTURE_2D:
		case GL12.GL_TEXTURE_3D:
		case GL13.GL_TEXTURE_CUBE_MAP:
		case GL11.GL_TEXTURE_GEN_S:
		case GL11.GL_TEXTURE_GEN_T:
		case GL11.GL_TEXTURE_GEN_R:
		case GL11.GL_TEXTURE_GEN_Q:
			return handler.handleFlag(FcUtils.contains(boundTexture(state).clientStates, pname), sink);
		case GL11.GL_LINE_SMOOTH:
		case GL11.GL_CULL_FACE:
		case GL11.GL_LIGHTING:
		case GL11.GL_COLOR_MATERIAL:
		case GL11.GL_FOG:
		case GL11.GL_DEPTH_TEST:
		case GL11.GL_NORMALIZE:
		case GL11.GL_ALPHA_TEST:
		case GL11.GL_BLEND:
		case GL11.GL_COLOR_LOGIC_OP:
		case GL11.GL_SCISSOR_TEST:
		case GL11.GL_POLYGON_OFFSET_FILL:
		case GL12.GL_RESCALE_NORMAL:
			return handler.handleFlag(FcUtils.contains(state.enabledCaps, pname), sink);
		default:
			if (pname >= GL11.GL_LIGHT0 && pname < GL11.GL_LIGHT0 + 256)
			{
				return handler.handleFlag(FcUtils.contains(state.enabledCaps, pname), sink);
			}
			return handler.handleState(state, pname, sink);
		}
	}

	// ---- texture units

	public static int activeTextureUnit(RenderState state)
	{
		return state.activeUnit & 0xff;
	}

	/**
	 * The highest unit in use (inclusive): the active and client active units, and any unit with
	 * an enabled cap or client array.
	 */
	public static int maxTextureUnit(RenderState state)
	{
		int max = Math.max(state.activeUnit & 0xff, state.clientActiveUnit & 0xff);
		for (int unit = state.textureUnits.length - 1; unit > max; unit--)
		{
			if (state.textureUnits[unit].clientStates.size != 0) return unit;
		}
		return max;
	}

	public static TextureState boundTexture(RenderState state)
	{
		return state.textureUnits[state.activeUnit & 0xff];
	}

	public static TextureState clientTexture(RenderState state)
	{
		return state.textureUnits[state.clientActiveUnit & 0xff];
	}

	public static TextureState textureAt(RenderState state, int texture)
	{
		return state.textureUnits[texture - GL13.GL_TEXTURE0];
	}


	/**
	 * A texture matrix that is current follows the active unit.
	 */
	public static void setActiveTexture(RenderState state, int texture)
	{
		boolean textureMatrix = state.currentStack.mode == GL11.GL_TEXTURE;
		state.activeUnit = (byte)(texture - GL13.GL_TEXTURE0);
		if (textureMatrix)
		{
			state.currentStack = boundTexture(state).matrix;
		}
	}

	public static void setClientActiveTexture(RenderState state, int texture)
	{
		state.clientActiveUnit = (byte)(texture - GL13.GL_TEXTURE0);
	}

	/**
	 * The client active unit, which GlReplay restores after setting the texcoord arrays of a
	 * client-memory draw.
	 */
	public static int clientArrayToken(RenderState state)
	{
		return GL13.GL_TEXTURE0 + (state.clientActiveUnit & 0xff);
	}

	// ---- what a display list being compiled changes (RenderState.listChanges)

	public static TextureUnitChanges optionsAt(ListChanges flags, int unit)
	{
		if (flags.units == null)
		{
			flags.units = new TextureUnitChanges[64];
		}
		if (flags.units[unit] == null)
		{
			flags.units[unit] = new TextureUnitChanges();
		}
		return flags.units[unit];
	}


	public static void setCapabilityFlag(ListChanges flags, int cap)
	{
		if (flags.intList == null) flags.intList = new IntList();
		FcUtils.add(flags.intList, cap);
	}

	public static void setCapabilityFlag(TextureUnitChanges options, int cap)
	{
		FcUtils.add(options.caps, cap);
	}

	// ---- matrices: values holds the stack, 16 doubles each, column-major; bufferOffset is the top


	public static MatrixStack activeMatrix(RenderState state)
	{
		return state.currentStack;
	}

	/**
	 * GL_COLOR has no tracked stack and leaves the current one.
	 */
	public static void setMatrixMode(RenderState state, int mode)
	{
		switch (mode)
		{
		case GL11.GL_MODELVIEW:
			state.currentStack = state.modelViewStack;
			break;
		case GL11.GL_PROJECTION:
			state.currentStack = state.projectionStack;
			break;
		case GL11.GL_TEXTURE:
			state.currentStack = boundTexture(state).matrix;
			break;
		}
	}

	public static void loadIdentity(MatrixStack matrix)
	{
		int top = matrix.bufferOffset;
		java.util.Arrays.fill(matrix.values, top, top + 16, 0);
		matrix.values[top] = matrix.values[top + 5] = matrix.values[top + 10] = matrix.values[top + 15] = 1;
		matrix.dirty = true;
	}

	/**
	 * top = top * m, with m column-major.
	 */
	public static void multiplyMatrix(MatrixStack matrix, double[] m)
	{
		double[] v = matrix.values;
		int top = matrix.bufferOffset;
		double[] r = new double[16];
		for (int col = 0; col < 4; col++)
		{
			for (int row = 0; row < 4; row++)
			{
				double sum = 0;
				for (int k = 0; k < 4; k++)
				{
					sum += v[top + (k << 2) + row] * m[(col << 2) + k];
				}
				r[(col << 2) + row] = sum;
			}
		}
		System.arraycopy(r, 0, v, top, 16);
		matrix.dirty = true;
	}

	public static void scaleMatrix(MatrixStack matrix, double x, double y, double z)
	{
		multiplyMatrix(matrix, new double[] {x, 0, 0, 0, 0, y, 0, 0, 0, 0, z, 0, 0, 0, 0, 1});
	}

	public static void translateMatrix(MatrixStack matrix, double x, double y, double z)
	{
		multiplyMatrix(matrix, new double[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, x, y, z, 1});
	}

	/**
	 * angle in degrees about the axis (x, y, z), as glRotate.
	 */
	public static void rotateMatrix(MatrixStack matrix, double angle, double x, double y, double z)
	{
		double length = Math.sqrt(x * x + y * y + z * z);
		if (length == 0) return;
		x /= length;
		y /= length;
		z /= length;
		double radians = Math.toRadians(angle);
		double c = Math.cos(radians), s = Math.sin(radians), t = 1 - c;
		multiplyMatrix(matrix, new double[] {
				x * x * t + c, y * x * t + z * s, x * z * t - y * s, 0,
				x * y * t - z * s, y * y * t + c, y * z * t + x * s, 0,
				x * z * t + y * s, y * z * t - x * s, z * z * t + c, 0,
				0, 0, 0, 1});
	}

	public static void orthoMatrix(MatrixStack matrix, double left, double right, double bottom, double top, double zNear,
			double zFar)
	{
		multiplyMatrix(matrix, new double[] {
				2 / (right - left), 0, 0, 0,
				0, 2 / (top - bottom), 0, 0,
				0, 0, -2 / (zFar - zNear), 0,
				-(right + left) / (right - left), -(top + bottom) / (top - bottom), -(zFar + zNear) / (zFar - zNear), 1});
	}

	/**
	 * Copies the top one place up; the values array grows as the stack does.
	 */
	public static void pushMatrix(MatrixStack matrix)
	{
		int top = matrix.bufferOffset;
		if (matrix.values.length < top + 32)
		{
			matrix.values = java.util.Arrays.copyOf(matrix.values, Math.min(matrix.values.length << 1, matrix.height << 4));
		}
		System.arraycopy(matrix.values, top, matrix.values, top + 16, 16);
		matrix.bufferOffset = top + 16;
	}

	public static void popMatrix(MatrixStack matrix)
	{
		matrix.bufferOffset -= 16;
		matrix.dirty = true;
	}

	/**
	 * The stack depth, 1 with nothing pushed.
	 */
	public static int stackPosition(MatrixStack matrix)
	{
		return (matrix.bufferOffset >> 4) + 1;
	}

	public static int stackLimit(MatrixStack matrix)
	{
		return matrix.height;
	}

	/**
	 * Matrices are kept here and not sent as they change: before a draw, begin or light (and
	 * with force at newList and callList) each changed one is loaded on the GL thread, and with
	 * force the GL matrix mode is set to the current one.
	 */
	public static void updateListState(RenderState state, boolean force)
	{
		loadIfDirty(state, state.modelViewStack, 0);
		loadIfDirty(state, state.projectionStack, 0);
		for (int unit = 0, max = maxTextureUnit(state); unit <= max; unit++)
		{
			loadIfDirty(state, state.textureUnits[unit].matrix, unit);
		}
		if (force)
		{
			emitInt(state.owner, GLCommand.GL11_MATRIX_MODE, state.currentStack.mode);
		}
	}


	private static void loadIfDirty(RenderState state, MatrixStack matrix, int unit)
	{
		if (!matrix.dirty) return;
		matrix.dirty = false;
		ByteBuffer buffer = beginCommand(state.owner, GLCommand.GL11_LOAD_MATRIX, 8 + 16 * 8);
		buffer.putInt(matrix.mode);
		buffer.putInt(unit);
		for (int i = 0; i < 16; i++)
		{
			buffer.putDouble(matrix.values[matrix.bufferOffset + i]);
		}
		BufferChain.writeSegmentLength(state.owner);
	}

	// ---- attribute stacks: a copy of the state per push, restored for the pushed groups on pop

	private static final Map attribStacks = new WeakHashMap();

	private static ArrayList stackOf(RenderState state, boolean client)
	{
		synchronized (attribStacks)
		{
			ArrayList[] stacks = (ArrayList[])attribStacks.get(state);
			if (stacks == null)
			{
				attribStacks.put(state, stacks = new ArrayList[] {new ArrayList(), new ArrayList()});
			}
			return stacks[client ? 1 : 0];
		}
	}

	public static void setAttribMask(RenderState state, int mask, boolean client)
	{
		stackOf(state, client).add(new Object[] {new RenderState(state, 0), mask});
	}

	/**
	 * Pops what setAttribMask pushed. An empty stack records GL_STACK_UNDERFLOW.
	 */
	public static void restoreAttribs(RenderState state, boolean client)
	{
		ArrayList stack = stackOf(state, client);
		if (stack.isEmpty())
		{
			recordError(state, GL11.GL_STACK_UNDERFLOW, client ? "glPopClientAttrib with an empty stack"
					: "glPopAttrib with an empty stack");
			return;
		}
		Object[] entry = (Object[])stack.remove(stack.size() - 1);
		RenderState saved = (RenderState)entry[0];
		int mask = (Integer)entry[1];
		if (client)
		{
			if ((mask & GL11.GL_CLIENT_VERTEX_ARRAY_BIT) != 0)
			{
				for (int cap = GL11.GL_VERTEX_ARRAY; cap <= GL11.GL_EDGE_FLAG_ARRAY; cap++)
				{
					restoreCap(state.enabledCaps, saved.enabledCaps, cap);
				}
				for (int unit = 0; unit < state.textureUnits.length; unit++)
				{
					restoreCap(state.textureUnits[unit].clientStates, saved.textureUnits[unit].clientStates, GL11.GL_TEXTURE_COORD_ARRAY);
				}
				state.clientActiveUnit = saved.clientActiveUnit;
			}
			return;
		}
		for (int cap : values(saved.enabledCaps))
		{
			if ((capGroups(cap) & mask) != 0) restoreCap(state.enabledCaps, saved.enabledCaps, cap);
		}
		for (int cap : values(state.enabledCaps))
		{
			if ((capGroups(cap) & mask) != 0) restoreCap(state.enabledCaps, saved.enabledCaps, cap);
		}
		if ((mask & (GL11.GL_ENABLE_BIT | GL11.GL_TEXTURE_BIT)) != 0)
		{
			for (int unit = 0; unit < state.textureUnits.length; unit++)
			{
				TextureState now = state.textureUnits[unit], then = saved.textureUnits[unit];
				for (int cap : new int[] {GL11.GL_TEXTURE_1D, GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_3D, GL13.GL_TEXTURE_CUBE_MAP,
						GL11.GL_TEXTURE_GEN_S, GL11.GL_TEXTURE_GEN_T, GL11.GL_TEXTURE_GEN_R, GL11.GL_TEXTURE_GEN_Q})
				{
					restoreCap(now.clientStates, then.clientStates, cap);
				}
			}
		}
		if ((mask & GL11.GL_TEXTURE_BIT) != 0)
		{
			for (int unit = 0; unit < state.textureUnits.length; unit++)
			{
				TextureState now = state.textureUnits[unit], then = saved.textureUnits[unit];
				now.texture1d = then.texture1d;
				now.texture2d = then.texture2d;
				now.texture3d = then.texture3d;
				now.textureCube = then.textureCube;
			}
			setActiveTexture(state, GL13.GL_TEXTURE0 + (saved.activeUnit & 0xff));
		}
		if ((mask & GL11.GL_CURRENT_BIT) != 0)
		{
			state.red = saved.red;
			state.green = saved.green;
			state.blue = saved.blue;
			state.alpha = saved.alpha;
			state.normalX = saved.normalX;
			state.normalY = saved.normalY;
			state.normalZ = saved.normalZ;
		}
		if ((mask & GL11.GL_VIEWPORT_BIT) != 0)
		{
			state.viewportX = saved.viewportX;
			state.viewportY = saved.viewportY;
			state.viewportWidth = saved.viewportWidth;
			state.viewportHeight = saved.viewportHeight;
		}
		if ((mask & GL11.GL_TRANSFORM_BIT) != 0)
		{
			setMatrixMode(state, saved.currentStack.mode);
		}
	}

	/**
	 * The set's values, copied so the set may change while they are walked.
	 */
	private static int[] values(IntList set)
	{
		int[] values = new int[set.size];
		IntIterator iterator = FcUtils.intIterator(set);
		for (int i = 0; iterator.hasNext(); i++) values[i] = iterator.nextInt();
		return values;
	}

	private static void restoreCap(IntList now, IntList then, int cap)
	{
		if (FcUtils.contains(then, cap)) FcUtils.add(now, cap);
		else FcUtils.remove(now, cap);
	}

	/**
	 * The glPushAttrib groups that save a server cap: all are in GL_ENABLE_BIT, and each also in
	 * its own group.
	 */
	private static int capGroups(int cap)
	{
		int groups = GL11.GL_ENABLE_BIT;
		switch (cap)
		{
		case GL11.GL_LIGHTING:
		case GL11.GL_COLOR_MATERIAL:
			return groups | GL11.GL_LIGHTING_BIT;
		case GL11.GL_FOG:
			return groups | GL11.GL_FOG_BIT;
		case GL11.GL_DEPTH_TEST:
			return groups | GL11.GL_DEPTH_BUFFER_BIT;
		case GL11.GL_ALPHA_TEST:
		case GL11.GL_BLEND:
		case GL11.GL_COLOR_LOGIC_OP:
			return groups | GL11.GL_COLOR_BUFFER_BIT;
		case GL11.GL_CULL_FACE:
		case GL11.GL_POLYGON_OFFSET_FILL:
			return groups | GL11.GL_POLYGON_BIT;
		case GL11.GL_NORMALIZE:
		case GL12.GL_RESCALE_NORMAL:
			return groups | GL11.GL_TRANSFORM_BIT;
		case GL11.GL_SCISSOR_TEST:
			return groups | GL11.GL_SCISSOR_BIT;
		case GL11.GL_LINE_SMOOTH:
			return groups | GL11.GL_LINE_BIT;
		case GL11.GL_VERTEX_ARRAY:
		case GL11.GL_NORMAL_ARRAY:
		case GL11.GL_COLOR_ARRAY:
		case GL11.GL_INDEX_ARRAY:
		case GL11.GL_TEXTURE_COORD_ARRAY:
		case GL11.GL_EDGE_FLAG_ARRAY:
			return 0;
		default:
			return cap >= GL11.GL_LIGHT0 && cap < GL11.GL_LIGHT0 + 256 ? groups | GL11.GL_LIGHTING_BIT : groups;
		}
	}

	// ---- display lists: RenderState.displayLists maps list ids to ModelStates

	/**
	 * Compiling runs in a child state with its own copies (shareId -1), whose listChanges gathers
	 * what the list changes. Its matrices start as the identity, so at endList they hold what the
	 * list multiplies the current matrix by.
	 */
	public static void beginListState(RenderState state)
	{
		RenderState compile = new RenderState(state, -1);
		loadIdentity(compile.modelViewStack);
		loadIdentity(compile.projectionStack);
		for (TextureState unit : compile.textureUnits)
		{
			loadIdentity(unit.matrix);
			unit.matrix.dirty = false;
		}
		compile.modelViewStack.dirty = compile.projectionStack.dirty = false;
		RenderState.CURRENT_STATE.set(compile);
	}

	/**
	 * Leaves the compile state: its parent is current again. What runs at once and is not put
	 * in a list (client arrays, buffer bindings, names, errors) goes back to the parent.
	 */
	public static RenderState endListState(RenderState compile)
	{
		RenderState state = compile.parentState;
		if (state.error == 0) state.error = compile.error;
		for (int cap = GL11.GL_VERTEX_ARRAY; cap <= GL11.GL_EDGE_FLAG_ARRAY; cap++)
		{
			restoreCap(state.enabledCaps, compile.enabledCaps, cap);
		}
		state.clientActiveUnit = compile.clientActiveUnit;
		state.arrayBufferBinding = compile.arrayBufferBinding;
		state.elementArrayBufferBinding = compile.elementArrayBufferBinding;
		state.pixelPackBufferBinding = compile.pixelPackBufferBinding;
		state.pixelUnpackBufferBinding = compile.pixelUnpackBufferBinding;
		state.vertexArrayBinding = compile.vertexArrayBinding;
		state.vertexBuffer = compile.vertexBuffer;
		state.vertexPosition = compile.vertexPosition;
		state.vertexSize = compile.vertexSize;
		state.vertexType = compile.vertexType;
		state.vertexStride = compile.vertexStride;
		state.vertexVbo = compile.vertexVbo;
		state.colorBuffer = compile.colorBuffer;
		state.colorPosition = compile.colorPosition;
		state.colorSize = compile.colorSize;
		state.colorType = compile.colorType;
		state.colorStride = compile.colorStride;
		state.colorVbo = compile.colorVbo;
		state.normalBuffer = compile.normalBuffer;
		state.normalPosition = compile.normalPosition;
		state.normalType = compile.normalType;
		state.normalStride = compile.normalStride;
		state.normalVbo = compile.normalVbo;
		for (int unit = 0; unit < state.textureUnits.length; unit++)
		{
			TextureState now = state.textureUnits[unit], then = compile.textureUnits[unit];
			restoreCap(now.clientStates, then.clientStates, GL11.GL_TEXTURE_COORD_ARRAY);
			now.buffer = then.buffer;
			now.position = then.position;
			now.size = then.size;
			now.type = then.type;
			now.stride = then.stride;
			now.vbo = then.vbo;
		}
		RenderState.CURRENT_STATE.set(state);
		return state;
	}

	/**
	 * Keeps in model what the compiled list changes; a GL_COMPILE_AND_EXECUTE list applies it to
	 * the parent state at once.
	 */
	public static void storeList(DisplayListState model, RenderState compile)
	{
		ListChanges changed = compile.listChanges;
		if (changed.intList != null)
		{
			for (int cap : values(changed.intList))
			{
				FcUtils.add(FcUtils.contains(compile.enabledCaps, cap) ? model.enabled : model.disabled, cap);
			}
		}
		if (changed.colorDirty)
		{
			model.color = new float[] {compile.red, compile.green, compile.blue, compile.alpha};
		}
		if (changed.normalDirty)
		{
			model.normal = new float[] {compile.normalX, compile.normalY, compile.normalZ};
		}
		if (changed.viewportDirty)
		{
			model.viewport = new int[] {compile.viewportX, compile.viewportY, compile.viewportWidth, compile.viewportHeight};
		}
		model.activeTexture = changed.dirty ? GL13.GL_TEXTURE0 + (compile.activeUnit & 0xff) : 0;
		model.modelView = relative(compile.modelViewStack);
		model.projection = relative(compile.projectionStack);
		if (changed.units != null)
		{
			model.units = changed.units.clone();
			model.unitStates = new TextureState[changed.units.length];
			for (int unit = 0; unit < changed.units.length; unit++)
			{
				if (changed.units[unit] != null)
				{
					model.unitStates[unit] = new TextureState(compile.textureUnits[unit], true);
				}
			}
		}
		if (!compile.compileOnly)
		{
			replayList(model, compile.parentState);
		}
	}

	private static double[] relative(MatrixStack matrix)
	{
		if (!matrix.dirty) return null;
		return java.util.Arrays.copyOfRange(matrix.values, matrix.bufferOffset, matrix.bufferOffset + 16);
	}

	/**
	 * Applies what a called list changes to the shadow state (the GL thread runs the list itself).
	 */
	public static void replayList(DisplayListState model, RenderState state)
	{
		for (int cap : values(model.enabled)) FcUtils.add(state.enabledCaps, cap);
		for (int cap : values(model.disabled)) FcUtils.remove(state.enabledCaps, cap);
		if (model.color != null)
		{
			state.red = model.color[0];
			state.green = model.color[1];
			state.blue = model.color[2];
			state.alpha = model.color[3];
		}
		if (model.normal != null)
		{
			state.normalX = model.normal[0];
			state.normalY = model.normal[1];
			state.normalZ = model.normal[2];
		}
		if (model.viewport != null)
		{
			state.viewportX = model.viewport[0];
			state.viewportY = model.viewport[1];
			state.viewportWidth = model.viewport[2];
			state.viewportHeight = model.viewport[3];
		}
		if (model.units != null)
		{
			for (int unit = 0; unit < model.units.length; unit++)
			{
				TextureUnitChanges options = model.units[unit];
				if (options == null) continue;
				TextureState now = state.textureUnits[unit], then = model.unitStates[unit];
				for (int cap : values(options.caps)) restoreCap(now.clientStates, then.clientStates, cap);
				if (options.texture1d) now.texture1d = then.texture1d;
				if (options.dirty) now.texture2d = then.texture2d;
				if (options.texture3d) now.texture3d = then.texture3d;
				if (options.textureCube) now.textureCube = then.textureCube;
				if (options.texCoord || options.dirty)
				{
					now.texCoordS = then.texCoordS;
					now.texCoordT = then.texCoordT;
					now.texCoordR = then.texCoordR;
					now.texCoordQ = then.texCoordQ;
				}
			}
		}
		if (model.activeTexture != 0) setActiveTexture(state, model.activeTexture);
		multiplyClean(state.modelViewStack, model.modelView);
		multiplyClean(state.projectionStack, model.projection);
	}

	/**
	 * The GL thread applies the same product when it runs the list, so the matrix stays as clean
	 * or dirty as it was.
	 */
	private static void multiplyClean(MatrixStack matrix, double[] by)
	{
		if (by == null) return;
		boolean dirty = matrix.dirty;
		multiplyMatrix(matrix, by);
		matrix.dirty = dirty;
	}
}
