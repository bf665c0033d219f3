/*
 * Implements the fixed-function GL11 entry points as a recorder. Each call takes the RenderState
 * from GL.currentState(), validates its arguments, updates locally tracked state and the matching
 * GlStateManager fields, and encodes a GLCommand into the state's owner BufferChain. Invalid
 * arguments mostly go to GL.recordError rather than being thrown, and getError reads them back.
 * Payload commands follow GL.beginCommand, then puts in a fixed order, then
 * BufferChain.writeSegmentLength; queries block on GL.readReply and GL.awaitResult. Most calls are
 * gated by primitiveMode (-1 outside glBegin..glEnd) and compilingList (0 when no display list is
 * compiling), and drawArrays copies client-memory arrays into its command.
 */
package miteren;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.renderer.GlStateManager;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL20;

@RuntimeMarker public class GL11Recorder {

	/**
	 * Byte size per element type, indexed by the type byte that the pointer setters store (the GL
	 * type value minus 0x1400). addArrayRange multiplies the entry by the component count to get
	 * the bytes one element of an attribute spans inside a stride.
	 */
	private static final byte[] TYPE_SIZES = {1,1,2,2,4,4,4,2,3,4,8};

	/**
	 * Records an indexed draw that is read entirely from buffer objects. The index offset is
	 * written as a 64-bit value and only forwarded. Any enabled attribute array that points into
	 * client memory throws, while drawArrays copies such arrays into its command instead.
	 */
	public static void drawElements(int primitiveMode, int indexCount, int indexType, long offset) {
		RenderState renderState = GL.currentState();
		// The checks run in a fixed order, and that order decides which error is reported when
		// several apply. Being inside glBegin..glEnd is reported before a bad mode, type, count or
		// offset.
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glDrawElements within glBegin..glEnd");
			return;
		}
		// Modes 0 through 9 are accepted. begin and drawArrays use the same range, so the stored
		// primitiveMode always fits in a byte.
		if(primitiveMode < 0 || primitiveMode > 9) {
			GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid mode for glDrawElements: %d", primitiveMode);
			return;
		}
		if(indexType != GL11.GL_UNSIGNED_BYTE && indexType != GL11.GL_UNSIGNED_SHORT && indexType != GL11.GL_UNSIGNED_INT) {
			GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid type for glDrawElements: %d", indexType);
			return;
		}
		if(indexCount < 0) {
			GL.recordError(renderState, GL11.GL_INVALID_VALUE, "invalid indices_count for glDrawElements: %d", indexCount);
			return;
		}
		if(offset < 0) {
			GL.recordError(renderState, GL11.GL_INVALID_VALUE, "invalid indices_buffer_offset for glDrawElements: %d", offset);
			return;
		}
		// A count of 0 passes validation but records nothing and leaves the list state untouched.
		if(indexCount > 0) {
			// Outside list compilation, GL.updateListState(renderState, false) runs before the
			// draw is recorded; while compiling, it is skipped. begin, drawArrays and light follow
			// the same rule, and callList passes true instead.
			if(renderState.compilingList == 0) GL.updateListState(renderState, false);
			// With a VAO bound, the per-array vbo markers are not inspected at all and the command
			// is recorded directly.
			if(renderState.vertexArrayBinding == 0) {
				// A vbo marker of 0 with the matching client state enabled means the pointer was
				// last set from client memory by a pointer setter. drawElements does not copy such
				// data, so it throws rather than recording a draw that would read unbound memory.
				if(renderState.vertexVbo == 0 && FcUtils.contains(renderState.enabledCaps, GL11.GL_VERTEX_ARRAY) || renderState.colorVbo == 0 && FcUtils.contains(renderState.enabledCaps, GL11.GL_COLOR_ARRAY) || renderState.normalVbo == 0 && FcUtils.contains(renderState.enabledCaps, GL11.GL_NORMAL_ARRAY)) {
					throw new UnsupportedOperationException("glDrawElements from client memory is not implemented");
				}
				// Texture coordinate arrays are checked on every unit from 0 through
				// GL.maxTextureUnit inclusive, using each unit's own vbo marker and clientStates
				// list.
				int maxUnit = GL.maxTextureUnit(renderState);
				for(int unit = 0; unit <= maxUnit; unit++) {
					TextureState texture = renderState.textureUnits[unit];
					if(texture.vbo == 0 && FcUtils.contains(texture.clientStates, GL11.GL_TEXTURE_COORD_ARRAY)) {
						throw new UnsupportedOperationException("glDrawElements from client memory is not implemented");
					}
				}
			}
			BufferChain buffer = renderState.owner;
			// The payload is 5 * 4 = 20 bytes: three ints plus the 8-byte offset. beginCommand
			// gets this size up front, and the puts below add up to exactly that before
			// writeSegmentLength closes the segment.
			ByteBuffer header = GL.beginCommand(buffer, GLCommand.GL11_DRAW_ELEMENTS,
					5 * 4);
			header.putInt(primitiveMode);
			header.putInt(indexCount);
			header.putInt(indexType);
			header.putLong(offset);
			BufferChain.writeSegmentLength(buffer);
		}
	}

	public static void clearColor(float red, float green, float blue, float alpha) {
		RenderState renderState = GL.currentState();
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glClearColor within glBegin..glEnd");
			return;
		}
		// The four components are not clamped. The same values go into GlStateManager's clear
		// color object and into the command.
		GlStateManager.Color color = GlStateManager.field_179163_l.field_179203_b;
		color.field_179195_a = red;
		color.field_179193_b = green;
		color.field_179194_c = blue;
		color.field_179192_d = alpha;
		GL.emit(renderState.owner, GLCommand.GL11_CLEAR_COLOR, red, green, blue, alpha);
	}

	public static boolean getBoolean(int pname) {
		// Looks pname up in GL.boolStates() through GL.queryState with no output buffer and
		// unboxes the result. getInteger and getFloat have the same shape with their own tables,
		// and the buffer variants pass params instead of null.
		return (Boolean)GL.queryState(GL.boolStates(), pname, null);
	}

	public static void endList() {
		RenderState renderState = GL.currentState();
		// glEndList is accepted only while a list is compiling and outside glBegin..glEnd. On
		// either error the compilation stays open.
		if(renderState.compilingList == 0) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glEndList while not compiling a display list");
			return;
		}
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glEndList within glBegin..glEnd");
			return;
		}
		// compilingList is the id of the list being compiled, so it is also the key of its DisplayListState.
		DisplayListState listObj = (DisplayListState)FcUtils.lookup(renderState.displayLists, renderState.compilingList);
		// storeList runs while renderState is still the state used during compilation, before
		// GL.endListState returns the state that the rest of the method works on.
		GL.storeList(listObj, renderState);
		
		// compilingList is cleared on the state returned here, and the end command goes to that
		// state's owner.
		renderState = GL.endListState(renderState);
		renderState.compilingList = 0;
		GL.emit(renderState.owner, GLCommand.GL11_END_LIST);
	}

	/**
	 * True when assertions are disabled for this class. Every check written as !assertionsDisabled
	 * && ... therefore throws AssertionError only when the JVM enables assertions for it;
	 * pushClientAttrib instead relies on it to choose between throwing and stripping bits.
	 */
	private static boolean assertionsDisabled = !GL11Recorder.class.desiredAssertionStatus();
	/**
	 * Merges the byte span one attribute array needs for a draw into a list of BufferHolders,
	 * keeping one holder per distinct Buffer object, compared by identity. Arrays interleaved in
	 * the same buffer therefore share a single copied span. Returns the list, creating it when
	 * existing is null.
	 */
	private static List addArrayRange(
			List existing,
			Buffer buffer,
			int bufferOffset,
			int size,
			int type,
			int stride,
			int offset,
			int count) {
		// An enabled array whose pointer was never set reaches here with a null buffer and throws
		// IllegalStateException before the list is touched.
		if(buffer == null) throw new IllegalStateException();
		BufferHolder existingInfo = null;
		if(existing != null) {
			for(BufferHolder bufferHolder : (List<BufferHolder>)existing) {
				if(bufferHolder.buffer == buffer) {
					existingInfo = bufferHolder;
					break;
				}
			}
		} else existing = new ArrayList();
		// alignmentBits is the log2 of the buffer's element size from LWJGL's BufferUtils, for
		// example 0 for a ByteBuffer and 2 for an IntBuffer or FloatBuffer. The shifts below
		// convert between element counts and byte offsets with it.
		int alignmentBits = BufferUtils.getElementSizeExponent(buffer);
		// startOffsetDelta is the number of bytes one element occupies: its component count times
		// the per-type size from TYPE_SIZES.
		int startOffsetDelta = size * TYPE_SIZES[type];
		// The first element of the draw starts offset whole strides after bufferOffset, which is
		// the position saved by the pointer setter.
		int startOffset = bufferOffset + stride * offset;
		if(!assertionsDisabled && (startOffset >>> alignmentBits) << alignmentBits != startOffset) throw new AssertionError();
		// endOffset is one past the last byte of the last element, rounded up to a multiple of the
		// element size by adding (1 << alignmentBits) - 1 and then clearing the low bits. Example:
		// a FloatBuffer at 0 with stride 12, a 12-byte element span, offset 0 and count 2 gives 0
		// + 12 + 12 + 3 = 27, which rounds to 24.
		int endOffset = startOffset + startOffsetDelta + stride * (count - 1) + (1 << alignmentBits) - 1;
		endOffset = (endOffset >>> alignmentBits) << alignmentBits;
		if(!assertionsDisabled && (endOffset >>> alignmentBits) << alignmentBits != endOffset) throw new AssertionError();
		// The end must fit within limit() elements converted to bytes, or
		// IndexOutOfBoundsException is thrown before any holder changes. Example: a limit of 6
		// floats allows bytes up to 24, so the end of 24 above passes.
		if(endOffset > buffer.limit() << alignmentBits) {
			throw new IndexOutOfBoundsException();
		}
		// holder.length stores the exclusive end offset, not a size, so drawArrays and
		// writeArrayElements compute the span as length - offset. A repeated buffer only widens
		// its existing span and never narrows it.
		if(existingInfo == null) {
			existingInfo = new BufferHolder();
			existingInfo.buffer = buffer;
			existingInfo.offset = startOffset;
			existingInfo.length = endOffset;
			existing.add(existingInfo);
		} else {
			if(existingInfo.offset > startOffset) existingInfo.offset = startOffset;
			if(existingInfo.length < endOffset) existingInfo.length = endOffset;
		}
		return existing;
	}

	/**
	 * Returns true only when the target, the glBegin state, the pname and the param all pass; each
	 * failure records one error and returns false. arb is true only from texEnv, which rejects
	 * several pnames the scalar forms accept, accepts one they reject, and excludes one extra
	 * target. param is a double so that int, float and buffer callers can share the comparisons.
	 */
	private static boolean validateTexEnv(RenderState renderState, int target, int pname, double param, boolean arb) {
		// The target is checked before the glBegin state, so a bad target is reported as
		// INVALID_ENUM even inside glBegin..glEnd.
		if(target != 8960 && target != 34048 && (arb || target != 34913)) {
			GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid target for glTexEnv: %d", target);
		} else if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glTexEnv within glBegin..glEnd");
		} else {
			// validParam stays true for pnames whose values are not range-checked in the switch.
			boolean validParam = true;
			boolean badPname;
			switch(pname) {

			// These pnames are accepted only from the scalar forms. Their values are not checked
			// against a list, though the first two receive a numeric check after the switch.
			case 3356:
			case 34163:
			case 34176:
			case 34177:
			case 34178:
			case 34184:
			case 34185:
			case 34186:
			case 34192:
			case 34193:
			case 34194:
			case 34200:
			case 34201:
			case 34202:
				badPname = arb;
				break;

			// Accepted from both forms. The value must equal one of the six listed enums, or it
			// fails as an invalid param.
			case 8704:
				badPname = false;
				validParam = param == 260 || param == 8448 || param == 8449 || param == 3042 || param == 7681 || param == 34160;
				break;

			// Accepted only with arb true, that is, only through texEnv.
			case 8705:
				badPname = !arb;
				break;

			case 34049:
				badPname = false;
				break;

			// Accepted only from the scalar forms, with eight allowed values. The next pname
			// allows the same list minus its last two entries.
			case 34161:
				badPname = arb;
				validParam = param == 7681 || param == 8448 || param == 260 || param == 34164 || param == 34165 || param == 34023
						|| param == 34478 || param == 34479;
				break;

			case 34162:
				badPname = arb;
				validParam = param == 7681 || param == 8448 || param == 260 || param == 34164 || param == 34165 || param == 34023;
				break;

			// Only 0 or 1 is accepted for this pname, and only from the scalar forms.
			case 34914:
				badPname = arb;
				validParam = param == 1 || param == 0;
				break;

			default:
				badPname = true;
				break;

			}
			// A bad pname is reported before a bad param, and the message prints param truncated
			// to int.
			if(badPname) {
				GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid pname for glTexEnv: %d", pname);
			} else if(!validParam) {
				GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid param for glTexEnv pname %d: %d", pname, (int)param);
			} else {
				// Two pnames further require the value 1, 2 or 4, and any other value is
				// INVALID_VALUE rather than INVALID_ENUM. Example: pname 3356 with 3.0 fails here,
				// while 4.0 passes.
				if(pname != 34163 && pname != 3356 || param == 1 || param == 2 || param == 4) return true;
				GL.recordError(renderState, GL11.GL_INVALID_VALUE, "invalid param for glTexEnv pname %d: %f", pname, param);
			}
		}
		return false;
	}

	/**
	 * Client-memory form of glTexCoordPointer for the client texture unit. A bound VAO records
	 * INVALID_OPERATION; a bound array buffer throws, since buffer-backed pointers go through
	 * texCoordPointerOffset. The buffer and its position at call time are kept for later draws,
	 * and the method returns false on every path.
	 */
	private static boolean setTexCoordPointer(int size, int type, int stride, Buffer buffer)
	{
		RenderState renderState = GL.currentState();
		if(renderState.vertexArrayBinding != 0) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glTexCoordPointer while a VAO is bound");
		} else if(validateTexCoordPointer(renderState, size, type, stride)) {
			if(renderState.arrayBufferBinding != 0) throw new UnsupportedOperationException();
			// Texture coordinate pointers are stored on the client texture unit, and vbo 0
			// marks them as client memory.
			TextureState textureState = GL.clientTexture(renderState);
			textureState.buffer = buffer;
			textureState.position = buffer.position();
			textureState.size = (byte)size;
			// The type is stored as its offset from 0x1400 so it fits in a byte and can index
			// TYPE_SIZES directly in addArrayRange.
			textureState.type = (byte)(type - 0x1400);
			textureState.stride = stride;
			textureState.vbo = 0;
		}
		return false;
	}

	/**
	 * Returns one error per call: first the state's pending error, then the remote
	 * error. Whichever is returned is cleared, and the other is kept for the next call. Inside
	 * glBegin..glEnd it returns 0 and records a new error.
	 */
	public static int getError() {
		RenderState state = GL.currentState();
		if(state.primitiveMode != -1) {
			GL.recordError(state, GL11.GL_INVALID_OPERATION, "glGetError within glBegin..glEnd");
			return 0;
		}
		int ret = state.error;
		if(ret != 0) {
			state.error = 0;
			return ret;
		}
		ret = GL.stringInfo().status.error;
		if(ret != 0) {
			GL.stringInfo().status.error = 0;
			return ret;
		}
		return 0;
	}

	public static void clear(int mask) {
		RenderState renderState = GL.currentState();
		// Any bit set outside 0x4700 makes the mask INVALID_VALUE. The mask check runs before the
		// glBegin check, so a bad mask wins even inside glBegin..glEnd.
		if((mask & ~0x4700) != 0) {
			GL.recordError(renderState, GL11.GL_INVALID_VALUE, "invalid mask for glClear: %d", mask);
			return;
		}
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glClear within glBegin..glEnd");
			return;
		}
		GL.emitInt(renderState.owner, GLCommand.GL11_CLEAR, mask);
	}

	/**
	 * Integer-pixel form of glTexImage2D. It writes eight int parameters, then a byte count, then
	 * the pixel ints inline. Absolute gets are used, so the position of pixels stays where it was.
	 */
	public static void texImage2D(
			int target,
			int level,
			int internalFormat,
			int width,
			int height,
			int border,
			int format,
			int type,
			IntBuffer pixels) {
		RenderState renderState = GL.currentState();
		// validateTexImage2D returns true for only two targets. Every other target is dropped
		// here, either with a recorded error or with a printed message.
		if(!validateTexImage2D(renderState, target, level, width, height, border)) return;
		BufferChain buffer = renderState.owner;
		ByteBuffer header = GL.beginCommand(buffer, GLCommand.GL11_TEX_IMAGE_2D,
				9 * 4 + /*pixel array*/ (pixels == null ? 0 : pixels.remaining() << 2));
		header.putInt(target);
		header.putInt(level);
		header.putInt(internalFormat);
		header.putInt(width);
		header.putInt(height);
		header.putInt(border);
		header.putInt(format);
		header.putInt(type);
		// -1 marks a null pixel pointer, which keeps it distinct from an empty buffer whose count
		// is 0.
		header.putInt(pixels == null ? -1 : pixels.remaining() << 2);
		if(pixels != null) {
			int position = pixels.position();
			int limit = position + pixels.remaining();
			for (; position < limit; ++position) {
				header.putInt(pixels.get(position));
			}
		}
		BufferChain.writeSegmentLength(buffer);
	}

	public static String getString(int pname) {
		RenderState renderState = GL.currentState();
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glGetString within glBegin..glEnd");
			return null;
		}
		switch(pname) {

		default:
			GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid name for glGetString: %d", pname);
			return null;

		// Vendor, renderer and version are answered without a command. Only GL_EXTENSIONS and
		// GL_SHADING_LANGUAGE_VERSION wait for a reply, and other names return null after
		// recording an error.
		case GL11.GL_VENDOR:
			return GL.stringInfo().vendor;

		case GL11.GL_RENDERER:
			return GL.stringInfo().renderer;

		case GL11.GL_VERSION:
			return GL.stringInfo().version;

		case GL11.GL_EXTENSIONS:
		case GL20.GL_SHADING_LANGUAGE_VERSION:
			// These names need the remote side: pname is written after the command header, then
			// GL.readReply and GL.awaitResult block until the string arrives.
			BufferChain buffer = renderState.owner;
			ByteBuffer header = GL.beginCommand(buffer, GLCommand.GL11_GET_STRING,
					2 * 4);
			header.putInt(pname);
			return (String)GL.awaitResult(GL.readReply(buffer));

		}
	}

	public static void lightModel(int pname, FloatBuffer params) {
		// At least four floats must remain, and exactly four are sent for every pname. The
		// relative gets advance the position, so it is restored afterwards.
		if(params.remaining() < 4) throw new IllegalArgumentException();
		RenderState renderState = GL.currentState();
		BufferChain buffer = renderState.owner;
		ByteBuffer header = GL.beginCommand(buffer, GLCommand.GL11_LIGHT_MODEL,
				5 * 4);
		header.putInt(pname);
		int position = params.position();
		for(int i = 0; i < 4; i++) header.putFloat(params.get());
		params.position(position);
		BufferChain.writeSegmentLength(buffer);
	}

	public static void matrixMode(int mode) {
		RenderState renderState = GL.currentState();
		// && binds tighter than ||, so the check accepts GL_MODELVIEW through GL_TEXTURE plus
		// GL_COLOR. GL_COLOR is tested only for values above GL_TEXTURE.
		if(mode < GL11.GL_MODELVIEW || mode > GL11.GL_TEXTURE
				&& mode != GL11.GL_COLOR) {
			GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid mode for glMatrixMode: %d", mode);
			return;
		}
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glMatrixMode within glBegin..glEnd");
			return;
		}
		GL.setMatrixMode(renderState, mode);
		// The mode is tracked locally by GL.setMatrixMode and recorded only while compiling a
		// list. The matrix operations below follow the same rule and change only the local stacks
		// otherwise.
		if(renderState.compilingList != 0) GL.emitInt(renderState.owner, GLCommand.GL11_MATRIX_MODE, mode);
	}

	public static void texGeni(int coord, int pname, int param) {
		RenderState renderState = GL.currentState();
		// coord must lie in the range GL_S..GL_Q, and GL_TEXTURE_GEN_MODE is the only pname
		// allowed. param itself is not checked.
		if(coord < GL11.GL_S || coord > GL11.GL_Q) {
			GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid coord for glTexGeni: %d", coord);
			return;
		}
		if(pname != GL11.GL_TEXTURE_GEN_MODE) {
			GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid pname for glTexGeni: %d", pname);
			return;
		}
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glTexGeni within glBegin..glEnd");
			return;
		}
		if(pname == GL11.GL_TEXTURE_GEN_MODE) {
			// coord selects which of the four GlStateManager texgen objects receives param.
			if(coord == GL11.GL_S) {
				GlStateManager.field_179166_k.field_179064_a.field_179066_c = param;
			} else if(coord == GL11.GL_T) {
				GlStateManager.field_179166_k.field_179062_b.field_179066_c = param;
			} else if(coord == GL11.GL_R) {
				GlStateManager.field_179166_k.field_179063_c.field_179066_c = param;
			} else if(coord == GL11.GL_Q) {
				GlStateManager.field_179166_k.field_179061_d.field_179066_c = param;
			}
		}
		GL.emit(renderState.owner, GLCommand.GL11_TEX_GEN_I, coord, pname, param);
	}

	public static void normalPointer(int type, int stride, ByteBuffer buffer) {
		// Forwards the given type straight to setNormalPointer; its boolean result is discarded.
		setNormalPointer(type, stride, buffer);
	}

	public static void color4f(float red, float green, float blue, float alpha) {
		RenderState renderState = GL.currentState();
		// listChanges is flagged before the skip test, so a call with an unchanged color still
		// marks color as touched for the list being tracked.
		if(renderState.listChanges != null) {
			renderState.listChanges.colorDirty = true;
		}
		// An unchanged color is skipped only outside list compilation.
		if(red == renderState.red && green == renderState.green && blue == renderState.blue && alpha == renderState.alpha && renderState.compilingList == 0) {
			return;
		}
		renderState.red = red;
		renderState.green = green;
		renderState.blue = blue;
		renderState.alpha = alpha;
		// GlStateManager's current-color object gets the same four values as the tracked state.
		GlStateManager.Color color = GlStateManager.field_179170_t;
		color.field_179195_a = red;
		color.field_179193_b = green;
		color.field_179194_c = blue;
		color.field_179192_d = alpha;
		GL.emit(renderState.owner, GLCommand.GL11_COLOR_4F, red, green, blue, alpha);
	}

	public static void blendFunc(int sfactor, int dfactor) {
		RenderState renderState = GL.currentState();
		// The factors are neither validated nor checked against glBegin..glEnd. They are copied
		// into GlStateManager's blend state and recorded as given.
		GlStateManager.BlendState blendState = GlStateManager.field_179157_e;
		blendState.field_179211_b = sfactor;
		blendState.field_179212_c = dfactor;
		GL.emit(renderState.owner, GLCommand.GL11_BLEND_FUNC, sfactor, dfactor);
	}

	public static void alphaFunc(int func, float ref) {
		RenderState renderState = GL.currentState();
		// func must lie in the contiguous range GL_NEVER..GL_ALWAYS. ref is not clamped before it
		// reaches GlStateManager and the command.
		if(func < GL11.GL_NEVER || func > GL11.GL_ALWAYS) {
			GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid func for glAlphaFunc: %d", func);
			return;
		}
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glAlphaFunc within glBegin..glEnd");
			return;
		}
		GlStateManager.AlphaState alphaState = GlStateManager.field_179160_a;
		alphaState.field_179206_b = func;
		alphaState.field_179207_c = ref;
		BufferChain buffer = renderState.owner;
		ByteBuffer header = GL.beginCommand(buffer, GLCommand.GL11_ALPHA_FUNC,
				2 * 4);
		header.putInt(func);
		header.putFloat(ref);
		BufferChain.writeSegmentLength(buffer);
	}

	public static void texEnvi(int target, int pname, int param) {
		RenderState renderState = GL.currentState();
		// The int param widens to double for validateTexEnv with arb false, and on success the
		// three ints are sent unchanged.
		if(!validateTexEnv(renderState, target, pname, param, false)) return;
		GL.emit(renderState.owner, GLCommand.GL11_TEX_ENV_I, target, pname, param);
	}

	public static void texParameteri(int target, int pname, int param) {
		RenderState renderState = GL.currentState();
		// On success the three ints are sent unchanged; texParameterf validates a rounded copy of
		// its float instead.
		if(!validateTexParameter(renderState, target, pname, param)) return;
		GL.emit(renderState.owner, GLCommand.GL11_TEX_PARAMETER_I, target, pname, param);
	}

	public static void texGen(int coord, int pname, FloatBuffer params) {
		// The buffer length check comes first and throws before any GL error check. pname must
		// then lie in GL_TEXTURE_GEN_MODE..GL_EYE_PLANE, and four floats are sent whatever the
		// pname is.
		if(params.remaining() < 4) throw new IllegalArgumentException();
		RenderState renderState = GL.currentState();
		if(coord < GL11.GL_S || coord > GL11.GL_Q) {
			GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid coord for glTexGen: %d", coord);
			return;
		}
		if(pname < GL11.GL_TEXTURE_GEN_MODE || pname > GL11.GL_EYE_PLANE) {
			GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid pname for glTexGen: %d", pname);
			return;
		}
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glTexGen within glBegin..glEnd");
			return;
		}
		BufferChain buffer = renderState.owner;
		ByteBuffer header = GL.beginCommand(buffer, GLCommand.GL11_TEX_GEN,
				6 * 4);
		header.putInt(coord);
		header.putInt(pname);
		int position = params.position();
		for(int i = 0; i < 4; i++) header.putFloat(params.get());
		params.position(position);
		BufferChain.writeSegmentLength(buffer);
	}

	/**
	 * Checks run in this order: negative size, negative level, border other than 0 or 1, inside
	 * glBegin..glEnd, then the target. Only the first target group returns true. The second group
	 * and the six-target group fall through to a printed message and return false without
	 * recording an error.
	 */
	private static boolean validateTexImage2D(
			RenderState renderState,
			int target,
			int level,
			int width,
			int height,
			int border) {
		if(width < 0 || height < 0) {
			GL.recordError(renderState, GL11.GL_INVALID_VALUE, "negative glTexImage2D width/height");
			return false;
		}
		if(level < 0) {
			GL.recordError(renderState, GL11.GL_INVALID_VALUE, "negative glTexImage2D level");
			return false;
		}
		if(border != 0 && border != 1) {
			GL.recordError(renderState, GL11.GL_INVALID_VALUE, "invalid glTexImage2D border");
			return false;
		}
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glTexImage2D within glBegin..glEnd");
			return false;
		}
		switch(target) {

		case 3553:
		case 32868:
			return true;

		case 34037:
		case 34039:
		case 34075:
		case 35864:
		case 35865:
			break;

		case 34069:
		case 34070:
		case 34071:
		case 34072:
		case 34073:
		case 34074:
			// The six-target group also requires square images. For example 16 x 8 records
			// INVALID_ENUM here, while 16 x 16 reaches the printed message and is still dropped.
			if(width != height) {
				GL.recordError(renderState, GL11.GL_INVALID_ENUM, "non-square 2d cube map texture for glTexImage2D");
				return false;
			}
			break;

		default:
			GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid target for glTexImage2D: %d", target);
			return false;

		}
		System.out.printf("unhandled GL11.glTexImage2D target: %x (%s)%n", target, Arrays.toString(GL.enumNames(target)));
		return false;
	}

	public static void lineWidth(float width) {
		RenderState renderState = GL.currentState();
		// The width is neither validated nor tracked locally; it is only recorded.
		GL.emit(renderState.owner, GLCommand.GL11_LINE_WIDTH, width);
	}

	public static void texCoord2d(double s, double t) {
		// Narrows both coordinates to float and reuses texCoord2f, so its skip test and
		// listChanges flagging apply.
		texCoord2f((float)s, (float)t);
	}

	public static void texCoord2f(float s, float t) {
		RenderState renderState = GL.currentState();
		// Always writes texture unit GL_TEXTURE0, whatever the active unit is, and sets r to 0 and
		// q to 1.
		TextureState textureState = GL.textureAt(renderState, GL13.GL_TEXTURE0);
		// Unit 0 is flagged on listChanges before the skip test, as in color4f.
		if(renderState.listChanges != null) {
			GL.optionsAt(renderState.listChanges, 0).texCoord = true;
		}
		// The skip test compares all four components. A previous coordinate with r not 0 or q not
		// 1 therefore forces a new command even when s and t are equal.
		if(s == textureState.texCoordS && t == textureState.texCoordT && textureState.texCoordR == 0 && textureState.texCoordQ == 1
				&& renderState.compilingList == 0) return;
		textureState.texCoordS = s;
		textureState.texCoordT = t;
		textureState.texCoordR = 0;
		textureState.texCoordQ = 1;
		GL.emit(renderState.owner, GLCommand.GL11_TEX_COORD_2F, s, t);
	}

	private static boolean validateVertexPointer(RenderState renderState, int size, int type, int stride) {
		// size must be 2..4, type one of SHORT, INT, FLOAT or DOUBLE, and stride non-negative. The
		// first failure records its error and returns false.
		if(size < 2 || size > 4) {
			GL.recordError(renderState, GL11.GL_INVALID_VALUE, "invalid size for glVertexPointer: %d", size);
			return false;
		}
		if(type != GL11.GL_SHORT && type != GL11.GL_INT && type != GL11.GL_FLOAT && type != GL11.GL_DOUBLE) {
			GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid type for glVertexPointer: %d", type);
			return false;
		}
		if(stride < 0) {
			GL.recordError(renderState, GL11.GL_INVALID_VALUE, "invalid stride for glVertexPointer: %d", stride);
			return false;
		}
		return true;
	}

	/**
	 * Stores the buffer and its position at call time, so later draws read from that position, not
	 * from the buffer's current one. vertexVbo 0 marks the array as client memory. A non-zero
	 * arrayBufferBinding throws. Always returns false.
	 */
	private static boolean setVertexPointer(int size, int type, int stride, Buffer buffer)
	{
		RenderState renderState = GL.currentState();
		if(renderState.vertexArrayBinding != 0) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glVertexPointer while a VAO is bound");
		} else if(validateVertexPointer(renderState, size, type, stride)) {
			if(renderState.arrayBufferBinding != 0) throw new UnsupportedOperationException();
			renderState.vertexBuffer = buffer;
			renderState.vertexPosition = buffer.position();
			renderState.vertexSize = (byte)size;
			renderState.vertexType = (byte)(type - 0x1400);
			renderState.vertexStride = stride;
			renderState.vertexVbo = 0;
		}
		return false;
	}

	public static void colorMask(boolean red, boolean green, boolean blue, boolean alpha) {
		RenderState renderState = GL.currentState();
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glColorMask within glBegin..glEnd");
			return;
		}
		GlStateManager.ColorMask mask = GlStateManager.field_179171_s;
		mask.field_179188_a = red;
		mask.field_179186_b = green;
		mask.field_179187_c = blue;
		mask.field_179185_d = alpha;
		BufferChain buffer = renderState.owner;
		ByteBuffer header = GL.beginCommand(buffer, GLCommand.GL11_COLOR_MASK,
				4);
		// Each flag is sent as one byte, 1 or 0, in the order red, green, blue, alpha, which makes
		// up the 4-byte payload.
		header.put((byte)(red ? 1 : 0));
		header.put((byte)(green ? 1 : 0));
		header.put((byte)(blue ? 1 : 0));
		header.put((byte)(alpha ? 1 : 0));
		BufferChain.writeSegmentLength(buffer);
	}

	public static void viewport(int x, int y, int width, int height) {
		RenderState renderState = GL.currentState();
		// Negative sizes are checked before the glBegin state. x and y may be any value.
		if(width < 0 || height < 0) {
			GL.recordError(renderState, GL11.GL_INVALID_VALUE, "negative width/height for glViewport: %d/%d", width, height);
			return;
		}
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glViewport within glBegin..glEnd");
			return;
		}
		// An unchanged viewport is skipped outside list compilation.
		if(x == renderState.viewportX && y == renderState.viewportY && width == renderState.viewportWidth && height == renderState.viewportHeight
				&& renderState.compilingList == 0) return;
		// Unlike color4f and normal3f, listChanges is flagged only after the skip test, so an
		// unchanged viewport outside compilation does not mark viewportDirty.
		if(renderState.listChanges != null) {
			renderState.listChanges.viewportDirty = true;
		}
		renderState.viewportX = x;
		renderState.viewportY = y;
		renderState.viewportWidth = width;
		renderState.viewportHeight = height;
		GL.emit(renderState.owner, GLCommand.GL11_VIEWPORT, x, y, width, height);
	}

	/**
	 * Client-memory form of glColorPointer, with the same flow as setVertexPointer: a bound VAO
	 * records INVALID_OPERATION, a bound array buffer throws, and otherwise the buffer and its
	 * current position are kept.
	 */
	public static void colorPointer(int size, int type, int stride, ByteBuffer buffer) {
		RenderState renderState = GL.currentState();
		if(renderState.vertexArrayBinding != 0) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glColorPointer while a VAO is bound");
		} else if(validateColorPointer(renderState, size, type, stride)) {
			if(renderState.arrayBufferBinding != 0) throw new UnsupportedOperationException();
			// colorVbo 0 marks the color array as client memory.
			renderState.colorBuffer = buffer;
			renderState.colorPosition = buffer.position();
			renderState.colorSize = (byte)size;
			// The type is stored as its offset from 0x1400 so drawArrays can index TYPE_SIZES with
			// it.
			renderState.colorType = (byte)(type - 0x1400);
			renderState.colorStride = stride;
			renderState.colorVbo = 0;
		}
	}

	public static void popAttrib() {
		RenderState renderState = GL.currentState();
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glPopAttrib within glBegin..glEnd");
			return;
		}
		// false selects the server attribute stack in GL.restoreAttribs; popClientAttrib passes
		// true.
		GL.restoreAttribs(renderState, false);
		GL.emit(renderState.owner, GLCommand.GL11_POP_ATTRIB);
	}

	public static void texCoordPointer(int size, int stride, FloatBuffer buffer)
	{
		// The float form fixes the type to GL_FLOAT; the ByteBuffer form below takes any type that
		// validateTexCoordPointer allows.
		setTexCoordPointer(size, GL11.GL_FLOAT, stride, buffer);
	}

	public static void enable(int cap) {
		// Enable and disable share setCapability, which differs only in the flag and in the
		// command it records.
		setCapability(cap, true);
	}

	/**
	 * Validates the cap and also performs the change on the local flag list. It returns false with
	 * no error when FcUtils.add or FcUtils.remove returns false, so enableClientState and
	 * disableClientState then record nothing. Unlike setCapability, this does not depend on
	 * whether a list is compiling.
	 */
	private static boolean validateClientCap(RenderState renderState, int cap, boolean enable) {
		if(!isClientCap(cap)) {
			GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid cap for gl%sClientState: %d", enable ? "Enable" : "Disable", cap);
			return false;
		}
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "gl%sClientState within glBegin..glEnd", enable ? "Enable" : "Disable");
			return false;
		}
		// The texture coordinate array flag lives on the client texture unit; other client caps
		// live in enabledCaps.
		IntList list = cap != GL11.GL_TEXTURE_COORD_ARRAY ?
				renderState.enabledCaps
				: GL.clientTexture(renderState).clientStates;
		if(!enable && !FcUtils.remove(list, cap) || enable && !FcUtils.add(list, cap)) {
			return false;
		}
		return true;
	}

	/**
	 * Client-memory form of glNormalPointer. It has no size parameter because normals have three
	 * components, which drawArrays and writeArrayElements hard-code. It returns false on every
	 * path.
	 */
	private static boolean setNormalPointer(int type, int stride, Buffer buffer)
	{
		RenderState renderState = GL.currentState();
		if(renderState.vertexArrayBinding != 0) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glNormalPointer while a VAO is bound");
		} else if(validateNormalPointer(renderState, type, stride)) {
			if(renderState.arrayBufferBinding != 0) throw new UnsupportedOperationException();
			// normalVbo 0 marks the normal array as client memory.
			renderState.normalBuffer = buffer;
			renderState.normalPosition = buffer.position();
			renderState.normalType = (byte)(type - 0x1400);
			renderState.normalStride = stride;
			renderState.normalVbo = 0;
		}
		return false;
	}

	public static void color3f(float red, float green, float blue) {
		// Alpha is fixed to 1, so color4f's skip test compares four components.
		color4f(red, green, blue, 1);
	}

	public static void texCoordPointer(int size, int type, int stride, ByteBuffer buffer) {
		setTexCoordPointer(size, type, stride, buffer);
	}

	public static void scale(float x, float y, float z) {
		RenderState renderState = GL.currentState();
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glScale within glBegin..glEnd");
			return;
		}
		// The scale changes only the local active matrix; it is recorded only while a list is
		// compiling.
		MatrixStack matrix = GL.activeMatrix(renderState);
		GL.scaleMatrix(matrix, x, y, z);
		if(renderState.compilingList != 0) GL.emit(renderState.owner, GLCommand.GL11_SCALE_F, x, y, z);
	}

	public static int getInteger(int pname) {
		// Unboxes the Integer that GL.queryState returns for pname from the int table.
		return (Integer)GL.queryState(GL.intStates(), pname, null);
	}

	/**
	 * Shared by glEnable and glDisable. queryCap decides where the flag lives: null means the cap
	 * is ignored, FALSE means enabledCaps, and TRUE means the client-states list of the bound
	 * texture.
	 */
	private static void setCapability(int cap, boolean enable) {
		RenderState renderState = GL.currentState();
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "%s within glBegin..glEnd", enable ? "glEnable" : "glDisable");
			return;
		}
		// queryCap has already recorded INVALID_ENUM or printed a message for caps it does not
		// track, and it throws for the imaging caps.
		Boolean clientCap = queryCap(renderState, cap, enable ? "glEnable" : "glDisable");
		if(clientCap == null) return;
		IntList list;
		// Server-side caps are flagged on listChanges itself and kept in enabledCaps.
		if(!clientCap) {
			if(renderState.listChanges != null) {
				GL.setCapabilityFlag(renderState.listChanges, cap);
			}
			list = renderState.enabledCaps;
		} else {
			if(renderState.listChanges != null) {
				// Per-texture caps are flagged on the listChanges entry for the active texture
				// unit and kept in the clientStates of the bound texture.
				GL.setCapabilityFlag(GL.optionsAt(renderState.listChanges, GL.activeTextureUnit(renderState)), cap);
			}
			list = GL.boundTexture(renderState).clientStates;
		}
		// When add or remove returns false, the call is redundant. It is dropped outside
		// compilation but still recorded while compiling, so the list contains the change.
		if(enable && !FcUtils.add(list, cap)
				|| !enable && !FcUtils.remove(list, cap)) {
			if(renderState.compilingList == 0) return;
		}
		GL.emitInt(renderState.owner, enable ? GLCommand.GL11_ENABLE : GLCommand.GL11_DISABLE, cap);
		// After the command, the GlStateManager boolean for the caps it tracks follows enable.
		// Caps not listed here change only the local lists.
		switch(cap) {

		case GL11.GL_CULL_FACE:
			GlStateManager.field_179167_h.field_179054_a.field_179201_b = enable;
			break;

		case GL11.GL_LIGHTING:
			GlStateManager.field_179158_b.field_179201_b = enable;
			break;

		case GL11.GL_COLOR_MATERIAL:
			GlStateManager.field_179156_d.field_179191_a.field_179201_b = enable;
			break;

		case GL11.GL_FOG:
			GlStateManager.field_179155_g.field_179049_a.field_179201_b = enable;
			break;

		case GL11.GL_DEPTH_TEST:
			GlStateManager.field_179154_f.field_179052_a.field_179201_b = enable;
			break;

		case GL11.GL_NORMALIZE:
			GlStateManager.field_179161_n.field_179201_b = enable;
			break;

		case GL11.GL_ALPHA_TEST:
			GlStateManager.field_179160_a.field_179208_a.field_179201_b = enable;
			break;

		case GL11.GL_BLEND:
			GlStateManager.field_179157_e.field_179213_a.field_179201_b = enable;
			break;

		case GL11.GL_COLOR_LOGIC_OP:
			GlStateManager.field_179165_j.field_179197_a.field_179201_b = enable;
			break;

		case GL11.GL_TEXTURE_GEN_S:
			GlStateManager.field_179166_k.field_179064_a.field_179067_a.field_179201_b = enable;
			break;

		case GL11.GL_TEXTURE_GEN_T:
			GlStateManager.field_179166_k.field_179062_b.field_179067_a.field_179201_b = enable;
			break;

		case GL11.GL_TEXTURE_GEN_R:
			GlStateManager.field_179166_k.field_179063_c.field_179067_a.field_179201_b = enable;
			break;

		case GL11.GL_TEXTURE_GEN_Q:
			GlStateManager.field_179166_k.field_179061_d.field_179067_a.field_179201_b = enable;
			break;

		case GL11.GL_TEXTURE_2D:
			int n = GL.activeTextureUnit(renderState);
			// GlStateManager holds texture state for units 0 through 7 only, so higher units skip
			// this update.
			if(n < 8) {
				GlStateManager.field_179174_p[n].field_179060_a.field_179201_b = enable;
			}
			break;

		case GL11.GL_POLYGON_OFFSET_FILL:
			GlStateManager.field_179168_i.field_179044_a.field_179201_b = enable;
			break;

		case GL12.GL_RESCALE_NORMAL:
			GlStateManager.field_179172_r.field_179201_b = enable;
			break;

		default:
			// Lights GL_LIGHT0 through GL_LIGHT0 + 7 map onto the light array by their offset; for
			// example GL_LIGHT0 + 3 sets index 3. Other caps fall through unchanged.
			if(cap < GL11.GL_LIGHT0 || cap >= GL11.GL_LIGHT0 + 8) break;
			GlStateManager.field_179159_c[cap - GL11.GL_LIGHT0].field_179201_b = enable;
			break;

		}
		return;
	}

	public static void vertex3d(double x, double y, double z) {
		RenderState renderState = GL.currentState();
		// Vertices are valid only inside glBegin..glEnd, the inverse of most calls. This form
		// sends three doubles in a 24-byte segment, while vertex3f uses GL.emit.
		if(renderState.primitiveMode == -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glVertex outside glBegin..glEnd");
			return;
		}
		BufferChain buffer = renderState.owner;
		ByteBuffer header = GL.beginCommand(buffer, GLCommand.GL11_VERTEX_3D,
				3 * 8);
		header.putDouble(x);
		header.putDouble(y);
		header.putDouble(z);
		BufferChain.writeSegmentLength(buffer);
	}

	public static void getIntegerv(int pname, IntBuffer params) {
		// The values are written into params by GL.queryState from the int-buffer table; getFloatv
		// uses the float-buffer table.
		GL.queryState(GL.intBufferStates(), pname, params);
	}

	public static void getFloatv(int pname, FloatBuffer params) {
		GL.queryState(GL.floatBufferStates(), pname, params);
	}

	/**
	 * Asks the remote side for textures.remaining() names and blocks on the reply. The returned
	 * IntBuffer is copied into textures from its current position, and the position is then
	 * restored so the caller reads from where it started.
	 */
	public static void genTextures(IntBuffer textures) {
		RenderState renderState = GL.currentState();
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glGenTextures within glBegin..glEnd");
			return;
		}
		BufferChain buffer = renderState.owner;
		ByteBuffer header = GL.beginCommand(buffer, GLCommand.GL11_GEN_TEXTURES_ARRAY,
				2 * 4);
		header.putInt(textures.remaining());
		int position = textures.position();
		textures.put((IntBuffer)GL.awaitResult(GL.readReply(buffer)));
		textures.position(position);
	}

	/**
	 * This call takes no GL error path; the mask is normalized and passed on as it is.
	 */
	public static void pushClientAttrib(int mask) {
		RenderState renderState = GL.currentState();
		// -1, all bits set, becomes 3. Any other bits outside 3 throw AssertionError when
		// assertions are enabled and are cleared otherwise, so 0x7 becomes 3.
		if(mask == -1) mask = 3;
		else {
			int strippedMask = mask & 3;
			if(strippedMask != mask) {
				if(!assertionsDisabled) throw new AssertionError();
				mask = strippedMask;
			}
		}
		// true selects the client attribute stack, matching popClientAttrib's
		// GL.restoreAttribs(renderState, true).
		GL.setAttribMask(renderState, mask, true);
		GL.emitInt(renderState.owner, GLCommand.GL11_PUSH_CLIENT_ATTRIB, mask);
	}

	/**
	 * Fills every slot from position to limit with names from ClientHooks.next. The puts are
	 * absolute, so the position does not move. An empty buffer returns before the pool is
	 * consulted.
	 */
	public static void fillBuffer(IntBuffer vals) {
		if(!vals.hasRemaining()) return;
		// delta is how many more names are wanted than textureNamePool holds. Only a shortfall
		// above 32 calls ClientHooks.reserve, with FcUtils.min(delta, 32); for example 100 wanted
		// with 10 pooled gives a delta of 90.
		int delta = vals.remaining() - FcUtils.length(BufferConstants.textureNamePool);
		if(delta > 32) {
			ClientHooks.reserve(FcUtils.min(delta, 32));
		}
		for (int i = vals.position(), n = vals.limit(); i < n; i++) {
			vals.put(i, ClientHooks.next());
		}
	}

	public static void normalPointer(int stride, ByteBuffer buffer) {
		// Without a type argument, GL_BYTE is used.
		setNormalPointer(GL11.GL_BYTE, stride, buffer);
	}

	public static void fogi(int pname, int param) {
		RenderState renderState = GL.currentState();
		if(!validateFog(renderState, pname, param)) return;
		// After validateFog, param is written unchanged into the GlStateManager fog field that
		// matches pname; the other accepted pnames are only recorded.
		if(pname == GL11.GL_FOG_MODE) {
			GlStateManager.field_179155_g.field_179047_b = param;
		} else if(pname == GL11.GL_FOG_DENSITY) {
			GlStateManager.field_179155_g.field_179048_c = param;
		} else if(pname == GL11.GL_FOG_END) {
			GlStateManager.field_179155_g.field_179046_e = param;
		} else if(pname == GL11.GL_FOG_START) {
			GlStateManager.field_179155_g.field_179045_d = param;
		}
		GL.emit(renderState.owner, GLCommand.GL11_FOG_I, pname, param);
	}

	public static void normal3d(double x, double y, double z) {
		// Narrows to float and reuses normal3f, so its skip test applies.
		normal3f((float)x, (float)y, (float)z);
	}

	public static void hint(int target, int mode) {
		RenderState renderState = GL.currentState();
		// The target and mode are neither validated nor tracked, only recorded.
		GL.emit(renderState.owner, GLCommand.GL11_HINT, target, mode);
	}

	public static void texEnv(int target, int pname, FloatBuffer params) {
		if(params.remaining() < 4) throw new IllegalArgumentException();
		RenderState renderState = GL.currentState();
		// Validation uses only the float at the buffer's position, with arb true, yet four floats
		// are sent. The relative gets below advance the position, so it is restored after them.
		if(!validateTexEnv(renderState, target, pname, params.get(params.position()), true)) return;
		BufferChain buffer = renderState.owner;
		ByteBuffer header = GL.beginCommand(buffer, GLCommand.GL11_TEX_ENV,
				6 * 4);
		header.putInt(target);
		header.putInt(pname);
		int position = params.position();
		for(int i = 0; i < 4; i++) header.putFloat(params.get());
		params.position(position);
		BufferChain.writeSegmentLength(buffer);
	}

	/**
	 * Returns the first of range consecutive ids from displayListPool, handing that run to
	 * FcUtils.allocateRange. Range 1 goes to ClientHooks.allocateOne, and range 0 or less goes to
	 * genLists.
	 */
	public static int findFreeListRange(int range) {
		if(range > 0) {
			if(!BufferConstants.assertionsDisabled && range <= 0) throw new AssertionError();
			if(range == 1) return ClientHooks.allocateOne();
			int length = FcUtils.length(BufferConstants.displayListPool);
			int pos = 0;
			// limit is the last start index that still leaves room for range entries. A pool
			// shorter than range makes it negative and skips the search.
			int limit = length - range;
			search:
			for(; pos <= limit; pos++) {
				int candidate = FcUtils.elementAt(BufferConstants.displayListPool, pos);
				for(int offset = 1; offset < range; offset++) {
					// When the run breaks at offset k, pos moves on by k - 1 before the loop's
					// pos++, so the next candidate is the element that broke the run. Example:
					// pool 5,6,9,10,11 with range 3 breaks at offset 2, pos becomes 2, and 9,10,11
					// returns 9.
					if(FcUtils.elementAt(BufferConstants.displayListPool, pos + offset) != candidate + offset) {
						pos += offset - 1;
						continue search;
					}
				}
				FcUtils.allocateRange(BufferConstants.displayListPool, pos, range);
				return candidate;
			}
			// No run was found. ClientHooks.allocate is asked for at least 64 ids, then
			// FcUtils.allocateRange takes range entries starting at the old length index, and its
			// result is returned.
			ClientHooks.allocate(Math.max(64, range));
			return FcUtils.allocateRange(BufferConstants.displayListPool, length, range);
		}
		return genLists(range);
	}

	/**
	 * Byte-pixel form of glTexImage2D. The count is pixels.remaining() bytes, or -1 when pixels is
	 * null. header.put(pixels) advances pixels, so its position is restored afterwards.
	 */
	public static void texImage2D(
			int target,
			int level,
			int internalFormat,
			int width,
			int height,
			int border,
			int format,
			int type,
			ByteBuffer pixels) {
		RenderState renderState = GL.currentState();
		if(!validateTexImage2D(renderState, target, level, width, height, border)) return;
		BufferChain buffer = renderState.owner;
		ByteBuffer header = GL.beginCommand(buffer, GLCommand.GL11_TEX_IMAGE_2D,
				9 * 4 + /*pixel array*/ (pixels == null ? 0 : pixels.remaining()));
		header.putInt(target);
		header.putInt(level);
		header.putInt(internalFormat);
		header.putInt(width);
		header.putInt(height);
		header.putInt(border);
		header.putInt(format);
		header.putInt(type);
		header.putInt(pixels == null ? -1 : pixels.remaining());
		if(pixels != null) {
			int position = pixels.position();
			header.put(pixels);
			pixels.position(position);
		}
		BufferChain.writeSegmentLength(buffer);
	}

	public static void newList(int list, int mode) {
		RenderState renderState = GL.currentState();
		// Checks run in this order: id 0, mode, already compiling, inside glBegin..glEnd, then
		// whether the id is registered.
		if(list == 0) {
			GL.recordError(renderState, GL11.GL_INVALID_VALUE, "invalid display list specified");
			return;
		}
		if(mode != GL11.GL_COMPILE && mode != GL11.GL_COMPILE_AND_EXECUTE) {
			GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid mode for glNewList: %d", mode);
			return;
		}
		if(renderState.compilingList != 0) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glNewList while already compiling a display list");
			return;
		}
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glNewList within glBegin..glEnd");
			return;
		}
		// Only ids registered by genLists may be compiled. The entry is replaced by a new
		// DisplayListState on each glNewList.
		if(!FcUtils.containsKey(renderState.displayLists, list)) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "unknown list for glNewList: %d", list);
			return;
		}
		FcUtils.putEntry(renderState.displayLists, list, new DisplayListState());
		// compilingList holds the id of the list being compiled and is 0 when none is. Every compilingList
		// test in this class means "while compiling".
		renderState.compilingList = list;
		// compileOnly is true for GL_COMPILE and false for GL_COMPILE_AND_EXECUTE.
		renderState.compileOnly = mode != GL11.GL_COMPILE_AND_EXECUTE;
		// GL.beginListState and then GL.updateListState(renderState, true) run before NEW_LIST is
		// recorded, so compilingList is already set when they run.
		GL.beginListState(renderState);
		GL.updateListState(renderState, true);
		GL.emit(renderState.owner, GLCommand.GL11_NEW_LIST, list, mode);
	}

	public static void depthFunc(int func) {
		RenderState renderState = GL.currentState();
		// func must lie in the contiguous range GL_NEVER..GL_ALWAYS; the same value goes to
		// GlStateManager and to the command.
		if(func < GL11.GL_NEVER || func > GL11.GL_ALWAYS) {
			GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid func for glDepthFunc: %d", func);
			return;
		}
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glDepthFunc within glBegin..glEnd");
			return;
		}
		GlStateManager.field_179154_f.field_179051_c = func;
		GL.emitInt(renderState.owner, GLCommand.GL11_DEPTH_FUNC, func);
	}

	public static void end() {
		RenderState renderState = GL.currentState();
		if(renderState.primitiveMode == -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glEnd without glBegin");
			return;
		}
		// Resetting to -1 re-enables every call that rejects glBegin..glEnd and makes glVertex
		// record errors again.
		renderState.primitiveMode = -1;
		GL.emit(renderState.owner, GLCommand.GL11_END);
	}

	public static void vertexPointer(int size, int stride, FloatBuffer buffer)
	{
		// The float form fixes the type to GL_FLOAT; setVertexPointer's result is discarded.
		setVertexPointer(size, GL11.GL_FLOAT, stride, buffer);
	}

	/**
	 * Blocking query: target, level and pname are written after the header, and the reply is
	 * unboxed as an Integer.
	 */
	public static int getTexLevelParameteri(int target, int level, int pname) {
		RenderState renderState = GL.currentState();
		BufferChain buffer = renderState.owner;
		ByteBuffer header = GL.beginCommand(buffer, GLCommand.GL11_TEX_LEVEL_PARAMETER_I,
				4 * 4);
		header.putInt(target);
		header.putInt(level);
		header.putInt(pname);
		return (Integer)GL.awaitResult(GL.readReply(buffer));
	}

	public static void vertex2f(float x, float y) {
		// z is fixed at 0, so vertex3f's glBegin check applies.
		vertex3f(x, y, 0);
	}

	public static void disable(int cap) {
		setCapability(cap, false);
	}

	public static void popClientAttrib() {
		RenderState renderState = GL.currentState();
		// true selects the client attribute stack, matching pushClientAttrib.
		GL.restoreAttribs(renderState, true);
		GL.emit(renderState.owner, GLCommand.GL11_POP_CLIENT_ATTRIB);
	}

	/**
	 * Returns true only for the first target group with a known pname and an accepted value.
	 * Unknown pnames, values or targets record INVALID_ENUM. Two groups, one of pnames and one of
	 * targets, print a message and return false without an error. param is an int, so
	 * texParameterf passes a rounded copy.
	 */
	private static boolean validateTexParameter(RenderState renderState, int target, int pname, int param) {
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glTexParameter within glBegin..glEnd");
			return false;
		}
		switch(target) {

		case 3552:
		case 3553:
		case 32879:
		case 34067:
			switch(pname) {

			case 10240:
				// Only two values are allowed for this pname. Any other value breaks out of the
				// inner switch to the INVALID_ENUM after it.
				if(param != 9728 && param != 9729) break;
				return true;

			// This pname allows six values; any other value records INVALID_ENUM inside the
			// switch.
			case 10241:
				switch(param) {

				case 9728:
				case 9729:
				case 9984:
				case 9985:
				case 9986:
				case 9987:
					return true;

				default:
					GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid param for glTexParameter: %d", param);
					return false;

				}

			// These three pnames share one list of six allowed values.
			case 10242:
			case 10243:
			case 32882:
				switch(param) {

				case 10496:
				case 10497:
				case 33069:
				case 33071:
				case 33648:
				case 34627:
					return true;

				default:
					GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid param for glTexParameter: %d", param);
					return false;

				}

			case 32870:
			case 33169:
			case 34891:
			case 34892:
			case 34893:
			case 36418:
			case 36419:
			case 36420:
			case 36421:
			case 37098:
				System.out.printf("unhandled GL11.glTexParameter pname: %x (%s)%n", pname, Arrays.toString(GL.enumNames(pname)));
				return false;

			// These pnames accept any value without a check.
			case 33082:
			case 33083:
			case 33084:
			case 33085:
			case 34049:
				return true;

			default:
				GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid pname for glTexParameter: %d", pname);
				return false;

			}
			// Reached only through the break taken when the first pname has a disallowed value.
			GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid param for glTexParameter: %d", param);
			return false;

		case 34037:
		case 35864:
		case 35866:
		case 36873:
		case 37120:
		case 37122:
			System.out.printf("unhandled GL11.glTexParameter target: %x (%s)%n", target, Arrays.toString(GL.enumNames(target)));
			return false;

		default:
			GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid target for glTexParameter: %d", target);
			return false;

		}
	}

	public static void cullFace(int mode) {
		RenderState renderState = GL.currentState();
		// mode must be GL_FRONT, GL_BACK or GL_FRONT_AND_BACK; the same value goes to
		// GlStateManager and to the command.
		if(mode != GL11.GL_FRONT && mode != GL11.GL_BACK
				&& mode != GL11.GL_FRONT_AND_BACK) {
			GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid mode for glCullFace: %d", mode);
			return;
		}
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glCullFace within glBegin..glEnd");
			return;
		}
		GlStateManager.field_179167_h.field_179053_b = mode;
		GL.emitInt(renderState.owner, GLCommand.GL11_CULL_FACE, mode);
	}

	/**
	 * Buffer-object form of glColorPointer, where offset is a position in the bound array buffer.
	 * With a VAO bound, a zero array buffer and a non-zero offset record INVALID_OPERATION, while
	 * offset 0 continues and reaches the throw below. Outside a VAO, colorVbo takes the buffer id,
	 * so drawArrays stops copying color from client memory.
	 */
	public static void colorPointerOffset(int size, int type, int stride, long offset) {
		RenderState renderState = GL.currentState();
		if(renderState.vertexArrayBinding != 0) {
			if(renderState.arrayBufferBinding == 0 && offset != 0) {
				GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glColorPointer while a VAO is bound");
				return;
			}
		}
		if(validateColorPointer(renderState, size, type, stride)) {
			if(renderState.arrayBufferBinding != 0) {
				if(renderState.vertexArrayBinding == 0) {
					renderState.colorVbo = renderState.arrayBufferBinding;
				}
				// The command carries the offset as an int, so it must lie in
				// 0..Integer.MAX_VALUE; for example 3_000_000_000L throws
				// IllegalArgumentException.
				if(offset < 0 || offset > Integer.MAX_VALUE) {
					throw new IllegalArgumentException("oob offset: " + offset);
				}
				GL.emit(renderState.owner, GLCommand.GL11_COLOR_POINTER_OFFSET, size, type, stride, (int)offset);
			} else {
				throw new UnsupportedOperationException();
			}
		}
	}

	/**
	 * Double form of glTranslate. The local matrix is always changed, and while compiling three
	 * doubles are sent in a 24-byte segment; translatef uses GL.emit.
	 */
	public static void translated(double x, double y, double z) {
		RenderState renderState = GL.currentState();
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glTranslate within glBegin..glEnd");
			return;
		}
		MatrixStack matrix = GL.activeMatrix(renderState);
		GL.translateMatrix(matrix, x, y, z);
		if(renderState.compilingList != 0) {
			BufferChain buffer = renderState.owner;
			ByteBuffer header = GL.beginCommand(buffer, GLCommand.GL11_TRANSLATE_D,
					3 * 8);
			header.putDouble(x);
			header.putDouble(y);
			header.putDouble(z);
			BufferChain.writeSegmentLength(buffer);
		}
	}

	public static void pushAttrib(int mask) {
		RenderState renderState = GL.currentState();
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glPushAttrib within glBegin..glEnd");
			return;
		}
		// The mask 0xFFFFF is widened to 0x200FFFFF, and any other mask has the bits outside
		// 0x200FFFFF cleared. Example: 0x40000001 becomes 1.
		if(mask == 0xFFFFF) {
			mask = 0x200FFFFF;
		} else {
			int strippedMask = mask & 0x200FFFFF;
			if(strippedMask != mask) {
				mask = strippedMask;
			}
		}
		// false selects the server attribute stack, matching popAttrib's
		// GL.restoreAttribs(renderState, false).
		GL.setAttribMask(renderState, mask, false);
		GL.emitInt(renderState.owner, GLCommand.GL11_PUSH_ATTRIB, mask);
	}

	public static void enableClientState(int cap) {
		RenderState renderState = GL.currentState();
		// The command is recorded only when validateClientCap changed the local flag.
		if(!validateClientCap(renderState, cap, true)) return;
		GL.emitInt(renderState.owner, GLCommand.GL11_ENABLE_CLIENT_STATE, cap);
	}

	public static void polygonOffset(float factor, float units) {
		RenderState renderState = GL.currentState();
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glPolygonOffset within glBegin..glEnd");
			return;
		}
		// Both values are stored in GlStateManager's polygon-offset state as given and recorded
		// without a range check.
		GlStateManager.PolygonOffsetState polygonOffsetState = GlStateManager.field_179168_i;
		polygonOffsetState.field_179043_c = factor;
		polygonOffsetState.field_179041_d = units;
		GL.emit(renderState.owner, GLCommand.GL11_POLYGON_OFFSET, factor, units);
	}

	public static void bindTexture(int target, int texture) {
		RenderState renderState = GL.currentState();
		// The target is checked before the glBegin state. Four targets are tracked; a further
		// group prints a message and is ignored without a GL error.
		switch(target) {

		case GL11.GL_TEXTURE_1D:
		case GL11.GL_TEXTURE_2D:
		case GL12.GL_TEXTURE_3D:
		case GL13.GL_TEXTURE_CUBE_MAP:
			break;

		case 34037:
		case 35864:
		case 35866:
		case 35882:
		case 36873:
		case 37120:
		case 37122:
			System.out.printf("unhandled GL11.glBindTexture target: %x (%s)%n", target, Arrays.toString(GL.enumNames(target)));
			return;

		default:
			GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid target for glBindTexture: %d", target);
			return;

		}
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glBindTexture within glBegin..glEnd");
			return;
		}
		// listChanges records which target's binding changed on the active unit; GL_TEXTURE_2D
		// uses the general dirty flag.
		if(renderState.listChanges != null) {
			TextureUnitChanges options = GL.optionsAt(renderState.listChanges, GL.activeTextureUnit(renderState));
			switch(target) {
			case GL11.GL_TEXTURE_1D:
				options.texture1d = true;
				break;
			case GL11.GL_TEXTURE_2D:
				options.dirty = true;
				break;
			case GL12.GL_TEXTURE_3D:
				options.texture3d = true;
				break;
			case GL13.GL_TEXTURE_CUBE_MAP:
				options.textureCube = true;
				break;
			default:
				throw new IllegalStateException();
			}
		}
		int oldTexture;
		// Bindings are kept per target on GL.boundTexture(renderState), and the previous name
		// decides whether anything is sent.
		TextureState textureState = GL.boundTexture(renderState);
		switch(target) {
		case GL11.GL_TEXTURE_1D:
			oldTexture = textureState.texture1d;
			textureState.texture1d = texture;
			break;
		case GL11.GL_TEXTURE_2D:
			oldTexture = textureState.texture2d;
			textureState.texture2d = texture;
			break;
		case GL12.GL_TEXTURE_3D:
			oldTexture = textureState.texture3d;
			textureState.texture3d = texture;
			break;
		case GL13.GL_TEXTURE_CUBE_MAP:
			oldTexture = textureState.textureCube;
			textureState.textureCube = texture;
			break;
		default:
			throw new IllegalStateException();
		}
		// Rebinding the same name is dropped outside compilation. For GL_TEXTURE_2D on units 0
		// through 7, GlStateManager's bound-texture field is updated as well.
		if(texture != oldTexture || renderState.compilingList != 0) {
			int unit;
			if(target == GL11.GL_TEXTURE_2D
					&& (unit = GL.activeTextureUnit(renderState)) < 8) {
				GlStateManager.field_179174_p[unit].field_179059_b = texture;
			}
			GL.emit(renderState.owner, GLCommand.GL11_BIND_TEXTURE, target, texture);
		}
	}

	public static void ortho(double left, double right, double bottom, double top, double zNear, double zFar) {
		RenderState renderState = GL.currentState();
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glOrtho within glBegin..glEnd");
			return;
		}
		// Each equal pair is named in a single INVALID_VALUE message; for example left == right
		// together with zNear == zFar gives "invalid parameters: left=right zNear=zFar".
		if(left == right || bottom == top || zNear == zFar) {
			GL.recordError(renderState, GL11.GL_INVALID_VALUE, "invalid parameters:"
					+ (left == right ? " left=right" : "")
					+ (bottom == top ? " bottom=top" : "")
					+ (zNear == zFar ? " zNear=zFar" : ""));
			return;
		}
		// The projection changes only the local active matrix unless a list is compiling, in which
		// case six doubles are also sent.
		MatrixStack matrix = GL.activeMatrix(renderState);
		GL.orthoMatrix(matrix, left, right, bottom, top, zNear, zFar);
		if(renderState.compilingList != 0) {
			BufferChain buffer = renderState.owner;
			ByteBuffer header = GL.beginCommand(buffer, GLCommand.GL11_ORTHO,
					6 * 8);
			header.putDouble(left);
			header.putDouble(right);
			header.putDouble(bottom);
			header.putDouble(top);
			header.putDouble(zNear);
			header.putDouble(zFar);
			BufferChain.writeSegmentLength(buffer);
		}
	}

	/**
	 * Writes one 10-byte descriptor per set bit of mask, lowest bit first: an int offset into the
	 * concatenated data written by writeArrayData, a byte component count, a byte type and an int
	 * stride. Bits follow drawArrays: 0 vertex, 1 color, 2 normal, 3 + n texture unit n. mask must
	 * be non-zero, which drawArrays ensures by calling this only when arrays is non-null.
	 */
	private static void writeArrayElements(
			RenderState renderState,
			int mask,
			List list,
			int listSize,
			ByteBuffer header) {
		int position = header.position();
		do {
			// numberOfTrailingZeros picks the lowest set bit and the xor clears it. Example: mask
			// 0b1011 visits array 0, then 1, then 3, which is texture unit 0.
			int array = Integer.numberOfTrailingZeros(mask);
			mask ^= 1 << array;
			int dataOffset, size;
			byte type;
			int pitch;
			Buffer buffer;
			if(array == 0) {
				dataOffset = renderState.vertexPosition;
				size = renderState.vertexSize;
				type = renderState.vertexType;
				pitch = renderState.vertexStride;
				buffer = renderState.vertexBuffer;
			} else if(array == 1) {
				dataOffset = renderState.colorPosition;
				size = renderState.colorSize;
				type = renderState.colorType;
				pitch = renderState.colorStride;
				buffer = renderState.colorBuffer;
			} else if(array == 2) {
				dataOffset = renderState.normalPosition;
				// Normals always have three components, matching the size that drawArrays passes
				// to addArrayRange.
				size = 3;
				type = renderState.normalType;
				pitch = renderState.normalStride;
				buffer = renderState.normalBuffer;
			} else {
				TextureState textureState = renderState.textureUnits[array - 3];
				dataOffset = textureState.position;
				size = textureState.size;
				type = textureState.type;
				pitch = textureState.stride;
				buffer = textureState.buffer;
			}
			if(!assertionsDisabled && buffer == null) throw new AssertionError();
			BufferHolder holder = null;
			// dataOffset becomes the offset within the concatenated data. The sizes of all holders
			// written before this array's holder are added, then the holder's start is subtracted.
			// Example: holders [0,48) and [16,80), with the array in the second at 20, give 48 +
			// 20 - 16 = 52.
			for(int i = 0; i < list.size(); i++) {
				BufferHolder t = (BufferHolder)list.get(i);
				if(t.buffer == buffer) {
					holder = t;
					break;
				}
				dataOffset += t.length - t.offset;
			}
			if(holder == null) throw new IllegalStateException();
			dataOffset -= holder.offset;
			// An array starting before its holder's span throws UnsupportedOperationException.
			if(dataOffset < 0) throw new UnsupportedOperationException();
			if(!assertionsDisabled && dataOffset >= holder.length) throw new AssertionError();
			header.putInt(dataOffset);
			header.put((byte)size);
			header.put(type);
			header.putInt(pitch);
		} while(mask != 0);
		// With assertions enabled, the bytes written must equal listSize, the descriptor total
		// that drawArrays reserved.
		if(!assertionsDisabled && header.position() - position != listSize) throw new AssertionError();
	}

	public static boolean isTexture(int texture) {
		RenderState renderState = GL.currentState();
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glIsTexture within glBegin..glEnd");
			return false;
		}
		// Name 0 answers false locally without a round trip; any other name blocks on the remote
		// reply.
		if(texture == 0) return false;
		BufferChain buffer = renderState.owner;
		GL.beginCommand(buffer, GLCommand.GL11_IS_TEXTURE,
				2 * 4).putInt(texture);
		return (Boolean)GL.awaitResult(GL.readReply(buffer));
	}

	public static void scissor(int x, int y, int width, int height) {
		RenderState renderState = GL.currentState();
		// Negative sizes are checked before the glBegin state. The box is recorded without a local
		// copy and without a skip test.
		if(width < 0 || height < 0) {
			GL.recordError(renderState, GL11.GL_INVALID_VALUE, "negative width/height for glScissor: %d/%d", width, height);
			return;
		}
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glScissor within glBegin..glEnd");
			return;
		}
		GL.emit(renderState.owner, GLCommand.GL11_SCISSOR, x, y, width, height);
	}

	public static void vertex3f(float x, float y, float z) {
		RenderState renderState = GL.currentState();
		if(renderState.primitiveMode == -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glVertex outside glBegin..glEnd");
			return;
		}
		// Sent through GL.emit as three floats, unlike vertex3d, which writes doubles into its own
		// segment.
		GL.emit(renderState.owner, GLCommand.GL11_VERTEX_3F, x, y, z);
	}

	public static void vertexPointer(int size, int type, int stride, ByteBuffer buffer) {
		setVertexPointer(size, type, stride, buffer);
	}

	public static void color4b(byte red, byte green, byte blue, byte alpha) {
		// Signed bytes are scaled by about 1/127: 127 gives 1.0, 0 gives 0, and -128 gives about
		// -1.008, which Math.max clamps to -1.
		color4f(Math.max(red * 0.007874016f, -1), Math.max(green * 0.007874016f, -1),
				Math.max(blue * 0.007874016f, -1), Math.max(alpha * 0.007874016f, -1));
	}

	public static void polygonMode(int face, int mode) {
		RenderState renderState = GL.currentState();
		// face and mode are checked before the glBegin state. Neither is tracked locally or in
		// GlStateManager.
		if(face != GL11.GL_FRONT && face != GL11.GL_BACK && face != GL11.GL_FRONT_AND_BACK) {
			GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid face for glPolygonMode: %d", face);
			return;
		}
		if(mode != GL11.GL_POINT && mode != GL11.GL_LINE && mode != GL11.GL_FILL) {
			GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid mode for glPolygonMode: %d", mode);
			return;
		}
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glPolygonMode within glBegin..glEnd");
			return;
		}
		GL.emit(renderState.owner, GLCommand.GL11_POLYGON_MODE, face, mode);
	}

	/**
	 * Single-name form. Name 0 records nothing. Every unit up to GL.maxTextureUnit is checked in
	 * the order 1D, 2D, 3D, cube, and only the first matching binding on a unit is reset to 0.
	 */
	public static void deleteTextures(int texture) {
		RenderState renderState = GL.currentState();
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glDeleteTextures within glBegin..glEnd");
			return;
		}
		if(texture != 0) {
			int maxUnit = GL.maxTextureUnit(renderState);
			for(int unit = 0; unit <= maxUnit; unit++) {
				TextureState textureState = renderState.textureUnits[unit];
				if(textureState.texture1d == texture) {
					textureState.texture1d = 0;
				} else if(textureState.texture2d == texture) {
					// On units 0 through 7, a deleted 2D binding also sets GlStateManager's bound
					// field to -1.
					if(unit < 8) {
						GlStateManager.field_179174_p[unit].field_179059_b = -1;
					}
					textureState.texture2d = 0;
				} else if(textureState.texture3d == texture) {
					textureState.texture3d = 0;
				} else if(textureState.textureCube == texture) {
					textureState.textureCube = 0;
				}
			}
			GL.emitInt(renderState.owner, GLCommand.GL11_DELETE_TEXTURES, texture);
		}
	}

	public static void clearDepth(double depth) {
		RenderState renderState = GL.currentState();
		// The clamped value is computed before the glBegin check, and both GlStateManager and the
		// 8-byte command receive it rather than the raw depth.
		double clamped = FcUtils.clampDepth(depth);
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glClearDepth within glBegin..glEnd");
			return;
		}
		GlStateManager.field_179163_l.field_179205_a = clamped;
		BufferChain buffer = renderState.owner;
		GL.beginCommand(buffer, GLCommand.GL11_CLEAR_DEPTH,
				8).putDouble(clamped);
		BufferChain.writeSegmentLength(buffer);
	}

	public static void fog(int pname, FloatBuffer params) {
		if(params.remaining() < 4) throw new IllegalArgumentException();
		// Every pname other than GL_FOG_COLOR is forwarded to fogf with params.get(0), the element
		// at absolute index 0, not the one at position.
		if(pname != GL11.GL_FOG_COLOR) {
			fogf(pname, params.get(0));
			return;
		}
		RenderState renderState = GL.currentState();
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glFog within glBegin..glEnd");
			return;
		}
		// The four color floats are recorded only; GlStateManager is not updated for the color.
		BufferChain buffer = renderState.owner;
		ByteBuffer header = GL.beginCommand(buffer, GLCommand.GL11_FOG,
				5 * 4);
		header.putInt(pname);
		int position = params.position();
		for(int i = 0; i < 4; i++) header.putFloat(params.get());
		params.position(position);
		BufferChain.writeSegmentLength(buffer);
	}

	/**
	 * Blocking query. The requested count is pixels.remaining() ints, and the reply is copied into
	 * pixels from its position, which is restored afterwards.
	 */
	public static void getTexImage(int target, int level, int format, int type, IntBuffer pixels) {
		BufferChain buffer = GL.currentState().owner;
		ByteBuffer header = GL.beginCommand(buffer, GLCommand.GL11_GET_TEX_IMAGE,
				6 * 4);
		header.putInt(target);
		header.putInt(level);
		header.putInt(format);
		header.putInt(type);
		header.putInt(pixels.remaining());
		int position = pixels.position();
		pixels.put((IntBuffer)GL.awaitResult(GL.readReply(buffer)));
		pixels.position(position);
	}

	/**
	 * Blocking query with the same reply handling as getTexImage, carrying a rectangle, format,
	 * type and the remaining count.
	 */
	public static void readPixels(int x, int y, int width, int height, int format, int type, IntBuffer pixels) {
		BufferChain buffer = GL.currentState().owner;
		ByteBuffer header = GL.beginCommand(buffer, GLCommand.GL11_READ_PIXELS,
				8 * 4);
		header.putInt(x);
		header.putInt(y);
		header.putInt(width);
		header.putInt(height);
		header.putInt(format);
		header.putInt(type);
		header.putInt(pixels.remaining());
		int position = pixels.position();
		// As in getTexImage, the reply is copied into pixels from its position.
		pixels.put((IntBuffer)GL.awaitResult(GL.readReply(buffer)));
		pixels.position(position);
	}

	public static void light(int light, int pname, FloatBuffer params) {
		if(params.remaining() < 4) throw new IllegalArgumentException();
		RenderState renderState = GL.currentState();
		// As in drawArrays, GL.updateListState(renderState, false) runs first when no list is
		// compiling. Four floats are sent for every pname.
		if(renderState.compilingList == 0) GL.updateListState(renderState, false);
		BufferChain buffer = renderState.owner;
		ByteBuffer header = GL.beginCommand(buffer, GLCommand.GL11_LIGHT,
				6 * 4);
		header.putInt(light);
		header.putInt(pname);
		int position = params.position();
		for(int i = 0; i < 4; i++) header.putFloat(params.get());
		params.position(position);
		BufferChain.writeSegmentLength(buffer);
	}

	public static void disableClientState(int cap) {
		RenderState renderState = GL.currentState();
		// The command is recorded only when validateClientCap removed the local flag.
		if(!validateClientCap(renderState, cap, false)) return;
		GL.emitInt(renderState.owner, GLCommand.GL11_DISABLE_CLIENT_STATE, cap);
	}

	public static void popMatrix() {
		RenderState renderState = GL.currentState();
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glPopMatrix within glBegin..glEnd");
			return;
		}
		MatrixStack matrix = GL.activeMatrix(renderState);
		// A stack at depth 1 or less cannot pop. The error is STACK_UNDERFLOW and the matrix stays
		// unchanged.
		if(GL.stackPosition(matrix) <= 1) {
			GL.recordError(renderState, GL11.GL_STACK_UNDERFLOW, "glPopMatrix empties the stack");
			return;
		}
		GL.popMatrix(matrix);
		if(renderState.compilingList != 0) GL.emit(renderState.owner, GLCommand.GL11_POP_MATRIX);
	}

	public static void vertex2d(double x, double y) {
		// z is fixed at 0.0, so vertex3d's glBegin check and double encoding apply.
		vertex3d(x, y, 0.0);
	}

	private static boolean validateTexCoordPointer(RenderState renderState, int size, int type, int stride) {
		// size may be 1..4, while vertex pointers need at least 2. The type must be SHORT, INT,
		// FLOAT or DOUBLE, and the stride non-negative.
		if(size > 0 && size <= 4) {
			if(type != GL11.GL_SHORT && type != GL11.GL_INT && type != GL11.GL_FLOAT && type != GL11.GL_DOUBLE) {
				GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid type for glTexCoordPointer: %d", type);
			} else {
				if(stride >= 0) return true;
				GL.recordError(renderState, GL11.GL_INVALID_VALUE, "invalid stride for glTexCoordPointer: %d", stride);
			}
		} else {
			GL.recordError(renderState, GL11.GL_INVALID_VALUE, "invalid size for glTexCoordPointer: %d", size);
		}
		return false;
	}

	public static void rotatef(float angle, float x, float y, float z) {
		RenderState renderState = GL.currentState();
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glRotate within glBegin..glEnd");
			return;
		}
		// The rotation changes only the local active matrix unless a list is compiling.
		GL.rotateMatrix(GL.activeMatrix(renderState), angle, x, y, z);
		if(renderState.compilingList != 0) GL.emit(renderState.owner, GLCommand.GL11_ROTATE_F, angle, x, y, z);
	}

	/**
	 * Byte-pixel form of glTexSubImage2D with no validation. pixels must be non-null because
	 * remaining() is read for the size, and its position is restored after the bulk put.
	 */
	public static void texSubImage2D(
			int target,
			int level,
			int xoffset,
			int yoffset,
			int width,
			int height,
			int format,
			int type,
			ByteBuffer pixels) {
		BufferChain buffer = GL.currentState().owner;
		ByteBuffer header = GL.beginCommand(buffer, GLCommand.GL11_TEX_SUB_IMAGE_2D,
				9 * 4 + /*pixel array*/ pixels.remaining());
		header.putInt(target);
		header.putInt(level);
		header.putInt(xoffset);
		header.putInt(yoffset);
		header.putInt(width);
		header.putInt(height);
		header.putInt(format);
		header.putInt(type);
		header.putInt(pixels.remaining());
		int position = pixels.position();
		header.put(pixels);
		pixels.position(position);
		BufferChain.writeSegmentLength(buffer);
	}

	/**
	 * Eight int parameters are recorded unchanged, with no validation.
	 */
	public static void copyTexSubImage2D(int target, int level, int xoffset, int yoffset, int x, int y, int width, int height) {
		BufferChain buffer = GL.currentState().owner;
		ByteBuffer header = GL.beginCommand(buffer, GLCommand.GL11_COPY_TEX_SUB_IMAGE_2D,
				8 * 4);
		header.putInt(target);
		header.putInt(level);
		header.putInt(xoffset);
		header.putInt(yoffset);
		header.putInt(x);
		header.putInt(y);
		header.putInt(width);
		header.putInt(height);
		BufferChain.writeSegmentLength(buffer);
	}

	// null: capability not tracked; FALSE: server-side state; TRUE: per texture unit state
	private static Boolean queryCap(RenderState renderState, int cap, String function) {
		switch(cap) {

		// Known caps that are not tracked print a message and return null. glEnable and glDisable
		// then ignore them and glIsEnabled answers false, with no GL error.
		case 2832:
		case 2852:
		case 2881:
		case 2882:
		case 2960:
		case 3024:
		case 3057:
		case 3456:
		case 3472:
		case 3473:
		case 3474:
		case 3475:
		case 3476:
		case 3477:
		case 3478:
		case 3479:
		case 3480:
		case 3504:
		case 3505:
		case 3506:
		case 3507:
		case 3508:
		case 3509:
		case 3510:
		case 3511:
		case 3512:
		case 10753:
		case 10754:
		case 32925:
		case 32926:
		case 32927:
		case 32928:
		case 33346:
		case 33880:
		case 34370:
		case 34371:
		case 34383:
		case 34895:
		case 34913:
		case 35894:
		case 35977:
		case 36281:
		case 36433:
		case 36765:
		case 36766:
		case 37600:
			System.out.printf("unhandled GL11.%s cap: %x (%s)%n", function, cap, Arrays.toString(GL.enumNames(cap)));
			return null;

		// These caps are kept in renderState.enabledCaps.
		case 2848:
		case 2884:
		case 2896:
		case 2903:
		case 2912:
		case 2929:
		case 2977:
		case 3008:
		case 3042:
		case 3058:
		case 3089:
		case 32823:
		case 32826:
			return Boolean.FALSE;

		// These caps are kept per texture in the bound texture's clientStates.
		case 3168:
		case 3169:
		case 3170:
		case 3171:
		case 3552:
		case 3553:
		case 32879:
		case 34067:
			return Boolean.TRUE;

		// These caps throw instead of being ignored or reported as errors.
		case 32784:
		case 32785:
		case 32786:
		case 32804:
		case 32814:
		case 32976:
		case 32977:
		case 32978:
			throw new UnsupportedOperationException("ARB_imaging is not supported");

		default:
			// Two numeric ranges are handled before the error: 12288..12351 print and are ignored,
			// and 16384..16639 are kept in enabledCaps.
			if(cap >= 12288 && cap < 12352) {
				System.out.printf("unhandled GL11.%s cap: %x (%s)%n", function, cap, Arrays.toString(GL.enumNames(cap)));
				return null;
			}
			if(cap >= 16384 && cap < 16640) return Boolean.FALSE;
			GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid cap for %s: %d", function, cap);
			return null;

		}
	}

	/**
	 * Writes dataSize, then each holder's [offset, length) span in list order. That concatenation
	 * is what writeArrayElements' offsets point into. ByteBuffers get a temporary position and
	 * limit that are restored afterwards, and any buffer type besides ByteBuffer, IntBuffer and
	 * FloatBuffer throws.
	 */
	private static void writeArrayData(List list, int dataSize, ByteBuffer header) {
		header.putInt(dataSize);
		int position = header.position();
		for(BufferHolder holder : (List<BufferHolder>)list) {
			Buffer source = holder.buffer;
			if(source instanceof ByteBuffer) {
				ByteBuffer bytes = (ByteBuffer)source;
				int oldPosition = bytes.position();
				int oldLimit = bytes.limit();
				bytes.limit(holder.length);
				bytes.position(holder.offset);
				header.put(bytes);
				bytes.position(oldPosition);
				bytes.limit(oldLimit);
				continue;
			}
			if(source instanceof IntBuffer) {
				IntBuffer ints = (IntBuffer)source;
				int oldLimit = ints.limit();
				// The limit is raised to capacity so the absolute gets may read past the caller's
				// limit, then put back. Byte offsets become element indices with >>> 2; for
				// example a holder [8, 24) copies elements 2 through 5.
				ints.limit(ints.capacity());
				for(int i = holder.offset >>> 2, n = holder.length >>> 2; i < n; i++) {
					header.putInt(ints.get(i));
				}
				ints.limit(oldLimit);
				continue;
			}
			if(source instanceof FloatBuffer) {
				FloatBuffer floats = (FloatBuffer)source;
				int oldLimit = floats.limit();
				floats.limit(floats.capacity());
				for(int i = holder.offset >>> 2, n = holder.length >>> 2; i < n; i++) {
					header.putFloat(floats.get(i));
				}
				floats.limit(oldLimit);
				continue;
			}
			throw new UnsupportedOperationException();
		}
		if(!assertionsDisabled && header.position() - position != dataSize) throw new AssertionError();
	}

	public static int genTexture() {
		// Hands out a name from ClientHooks.next locally, with no command, from the same source
		// fillBuffer uses.
		return ClientHooks.next();
	}

	/**
	 * Integer-pixel form of glTexSubImage2D with no validation. The count is remaining ints times
	 * 4, and absolute gets leave the position of pixels unchanged.
	 */
	public static void texSubImage2D(
			int target,
			int level,
			int xoffset,
			int yoffset,
			int width,
			int height,
			int format,
			int type,
			IntBuffer pixels) {
		BufferChain buffer = GL.currentState().owner;
		ByteBuffer header = GL.beginCommand(buffer, GLCommand.GL11_TEX_SUB_IMAGE_2D,
				9 * 4 + /*pixel array*/ (pixels.remaining() << 2));
		header.putInt(target);
		header.putInt(level);
		header.putInt(xoffset);
		header.putInt(yoffset);
		header.putInt(width);
		header.putInt(height);
		header.putInt(format);
		header.putInt(type);
		header.putInt(pixels.remaining() << 2);
		int position = pixels.position();
		int limit = position + pixels.remaining();
		for(; position < limit; position++) {
			header.putInt(pixels.get(position));
		}
		BufferChain.writeSegmentLength(buffer);
	}

	public static void depthMask(boolean flag) {
		RenderState renderState = GL.currentState();
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glDepthMask within glBegin..glEnd");
			return;
		}
		// The flag goes to GlStateManager's depth state and to the command.
		GlStateManager.field_179154_f.field_179050_b = flag;
		GL.emit(renderState.owner, GLCommand.GL11_DEPTH_MASK, flag);
	}

	public static void begin(int mode) {
		RenderState renderState = GL.currentState();
		if(mode < 0 || mode > 9) {
			GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid mode for glBegin: %d", mode);
			return;
		}
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glBegin within another glBegin..glEnd block");
			return;
		}
		if(renderState.compilingList == 0) GL.updateListState(renderState, false);
		// The range check above already limits mode to 0..9, so the byte cast below keeps its
		// value.
		if(!assertionsDisabled && (mode < 0 || mode > 127)) throw new AssertionError();
		renderState.primitiveMode = (byte)mode;
		GL.emitInt(renderState.owner, GLCommand.GL11_BEGIN, mode);
	}

	public static void shadeModel(int mode) {
		RenderState renderState = GL.currentState();
		// The mode is neither validated nor checked against glBegin..glEnd; it is stored in
		// GlStateManager and recorded.
		GlStateManager.field_179173_q = mode;
		GL.emitInt(renderState.owner, GLCommand.GL11_SHADE_MODEL, mode);
	}

	public static void callList(int list) {
		RenderState renderState = GL.currentState();
		DisplayListState model = (DisplayListState)FcUtils.lookup(renderState.displayLists, list);
		// Unknown ids and ids that were generated but never compiled (EMPTY) are ignored without
		// an error. Otherwise, when no list is compiling, GL.updateListState(renderState, true)
		// runs, the call is recorded, and GL.replayList receives the stored DisplayListState and
		// renderState.
		if(model != null && model != DisplayListState.EMPTY) {
			if(renderState.compilingList == 0) GL.updateListState(renderState, true);
			GL.emitInt(renderState.owner, GLCommand.GL11_CALL_LIST, list);
			GL.replayList(model, renderState);
		}
	}

	private static boolean validateColorPointer(RenderState renderState, int size, int type, int stride) {
		// size must be 3 or 4, and the type must lie in the contiguous range GL_BYTE..GL_FLOAT or
		// be GL_DOUBLE. The size error is reported before the type error.
		if(size != 3 && size != 4) {
			GL.recordError(renderState, GL11.GL_INVALID_VALUE, "invalid size for glColorPointer: %d", size);
		} else if(type >= GL11.GL_BYTE && (type <= GL11.GL_FLOAT || type == GL11.GL_DOUBLE)) {
			if(stride >= 0) return true;
			GL.recordError(renderState, GL11.GL_INVALID_VALUE, "invalid stride for glColorPointer: %d", stride);
		} else {
			GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid type for glColorPointer: %d", type);
		}
		return false;
	}

	public static boolean isEnabled(int cap) {
		RenderState renderState = GL.currentState();
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glIsEnabled within glBegin..glEnd");
			return false;
		}
		// The answer comes from the local lists, not from the remote side. Caps that are untracked
		// or invalid answer false.
		Boolean clientCap = queryCap(renderState, cap, "glIsEnabled");
		if(clientCap == null) return false;
		if(!clientCap) return FcUtils.contains(renderState.enabledCaps, cap);
		return FcUtils.contains(GL.boundTexture(renderState).clientStates, cap);
	}

	public static boolean isClientCap(int cap) {
		// Accepts the contiguous range GL_VERTEX_ARRAY..GL_EDGE_FLAG_ARRAY plus the fog-coordinate
		// and secondary-color arrays.
		if(cap >= GL11.GL_VERTEX_ARRAY && cap <= GL11.GL_EDGE_FLAG_ARRAY || cap == GL14.GL_FOG_COORDINATE_ARRAY || cap == GL14.GL_SECONDARY_COLOR_ARRAY) {
			return true;
		}
		return false;
	}

	public static void texEnvf(int target, int pname, float param) {
		RenderState renderState = GL.currentState();
		// Validation sees the float widened to double with arb false, and the original float is
		// sent.
		if(!validateTexEnv(renderState, target, pname, param, false)) return;
		BufferChain buffer = renderState.owner;
		ByteBuffer header = GL.beginCommand(buffer, GLCommand.GL11_TEX_ENV_F,
				3 * 4);
		header.putInt(target);
		header.putInt(pname);
		header.putFloat(param);
		BufferChain.writeSegmentLength(buffer);
	}

	public static void drawBuffer(int mode) {
		RenderState renderState = GL.currentState();
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glDrawBuffer within glBegin..glEnd");
			return;
		}
		// The mode is recorded without validation or local tracking.
		GL.emitInt(renderState.owner, GLCommand.GL11_DRAW_BUFFER, mode);
	}

	/**
	 * Double form of glScale. The local matrix is always changed, and while compiling three
	 * doubles are sent.
	 */
	public static void scaled(double x, double y, double z) {
		RenderState renderState = GL.currentState();
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glScale within glBegin..glEnd");
			return;
		}
		GL.scaleMatrix(GL.activeMatrix(renderState), x, y, z);
		if(renderState.compilingList != 0) {
			BufferChain buffer = renderState.owner;
			ByteBuffer header = GL.beginCommand(buffer, GLCommand.GL11_SCALE_D,
					3 * 8);
			header.putDouble(x);
			header.putDouble(y);
			header.putDouble(z);
			BufferChain.writeSegmentLength(buffer);
		}
	}

	public static int genLists(int range) {
		RenderState renderState = GL.currentState();
		// A negative range records INVALID_VALUE and returns 0. Range 0 passes validation and
		// returns 0 without sending a command.
		if(range < 0) {
			GL.recordError(renderState, GL11.GL_INVALID_VALUE, "negative range");
		} else if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glGenLists within glBegin..glEnd");
		} else if(range > 0) {
			BufferChain buffer = renderState.owner;
			GL.beginCommand(buffer, GLCommand.GL11_GEN_LISTS,
					2 * 4).putInt(range);
			// A first of 0 means no ids were given. Otherwise first..first+range-1 are registered
			// as DisplayListState.EMPTY, which callList skips until the list is compiled.
			int first = ((Integer)GL.awaitResult(GL.readReply(buffer))).intValue();
			if(first != 0) {
				for(int n = first + range, i = first; i < n; i++) {
					// putEntry returns the previous value; with assertions enabled, an id that
					// already had an entry fails here.
					DisplayListState previous = (DisplayListState)FcUtils.putEntry(renderState.displayLists, i, DisplayListState.EMPTY);
					if(!assertionsDisabled && previous != null) throw new AssertionError();
				}
			}
			return first;
		}
		return 0;
	}

	/**
	 * Buffer-object form of glTexCoordPointer with the same checks as colorPointerOffset. Outside
	 * a VAO, the array buffer id goes to the client texture unit's vbo marker.
	 */
	public static void texCoordPointerOffset(int size, int type, int stride, long offset) {
		RenderState renderState = GL.currentState();
		if(renderState.vertexArrayBinding != 0) {
			if(renderState.arrayBufferBinding == 0 && offset != 0) {
				GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glTexCoordPointer while a VAO is bound");
				return;
			}
		}
		if(validateTexCoordPointer(renderState, size, type, stride)) {
			if(renderState.arrayBufferBinding != 0) {
				if(renderState.vertexArrayBinding == 0) {
					GL.clientTexture(renderState).vbo = renderState.arrayBufferBinding;
				}
				if(offset < 0 || offset > Integer.MAX_VALUE) {
					throw new IllegalArgumentException("oob offset: " + offset);
				}
				GL.emit(renderState.owner, GLCommand.GL11_TEX_COORD_POINTER_OFFSET, size, type, stride, (int)offset);
			} else {
				throw new UnsupportedOperationException();
			}
		}
	}

	public static void loadIdentity() {
		RenderState renderState = GL.currentState();
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glLoadIdentity within glBegin..glEnd");
			return;
		}
		// Resets only the local active matrix unless a list is compiling.
		GL.loadIdentity(GL.activeMatrix(renderState));
		if(renderState.compilingList != 0) GL.emit(renderState.owner, GLCommand.GL11_LOAD_IDENTITY);
	}

	/**
	 * Records a non-indexed draw. For arrays that point into client memory, the bytes covering
	 * vertices first..first+count-1 are copied into the command. Layout: int mask; then, when any
	 * client array is present, an int from GL.clientArrayToken, the data block from writeArrayData
	 * and the descriptors from writeArrayElements; then mode, first and count.
	 */
	public static void drawArrays(int mode, int first, int count) {
		RenderState renderState = GL.currentState();
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glDrawArrays within glBegin..glEnd");
			return;
		}
		if(mode < 0 || mode > 9) {
			GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid mode for glDrawArrays: %d", mode);
			return;
		}
		if(first < 0) {
			GL.recordError(renderState, GL11.GL_INVALID_VALUE, "invalid first for glDrawArrays: %d", first);
			return;
		}
		if(count < 0) {
			GL.recordError(renderState, GL11.GL_INVALID_VALUE, "invalid count for glDrawArrays: %d", count);
			return;
		}
		// A count of 0 passes validation but records nothing.
		if(count > 0) {
			if(renderState.compilingList == 0) GL.updateListState(renderState, false);
			// bit 0: vertex, bit 1: color, bit 2: normal, bit 3+n: texture unit n
			int arrayMask = 0;
			List arrays = null;
			// With a VAO bound, no client arrays are gathered. arrays stays
			// null, and only mask 0 and the draw parameters are written.
			if(renderState.vertexArrayBinding == 0) {
				// vertexVbo 0 means the vertex pointer was last set from client memory, and only
				// then are its bytes copied. A non-zero value is copied from arrayBufferBinding by the
				// offset setters.
				if(renderState.vertexVbo == 0 && FcUtils.contains(renderState.enabledCaps, GL11.GL_VERTEX_ARRAY)) {
					arrayMask = 1;
					arrays = addArrayRange(null, renderState.vertexBuffer, renderState.vertexPosition, renderState.vertexSize, renderState.vertexType, renderState.vertexStride, first, count);
				}
				if(renderState.colorVbo == 0 && FcUtils.contains(renderState.enabledCaps, GL11.GL_COLOR_ARRAY)) {
					arrayMask |= 2;
					arrays = addArrayRange(arrays, renderState.colorBuffer, renderState.colorPosition, renderState.colorSize, renderState.colorType, renderState.colorStride, first, count);
				}
				if(renderState.normalVbo == 0 && FcUtils.contains(renderState.enabledCaps, GL11.GL_NORMAL_ARRAY)) {
					arrayMask |= 4;
					// Normals pass a size of 3 because their setter stores no size.
					arrays = addArrayRange(arrays, renderState.normalBuffer, renderState.normalPosition, 3, renderState.normalType, renderState.normalStride, first, count);
				}
				int maxUnit = GL.maxTextureUnit(renderState);
				for(int unit = 0; unit <= maxUnit; unit++) {
					TextureState texture = renderState.textureUnits[unit];
					if(texture.vbo == 0 && FcUtils.contains(texture.clientStates, GL11.GL_TEXTURE_COORD_ARRAY)) {
						// An enabled texture coordinate array with no buffer throws, with the unit
						// number in the message.
						if(texture.buffer == null) {
							throw new IllegalStateException("null texture coord array bound to texture unit " + unit
									+ " while drawing with TEXTURE_COORD_ARRAY enabled");
						}
						// Unit n uses mask bit 3 + n, so unit 29 would need bit 32, which an int
						// does not have.
						if(unit >= 29) throw new UnsupportedOperationException();
						arrayMask |= 1 << unit + 3;
						arrays = addArrayRange(arrays, texture.buffer, texture.position, texture.size, texture.type, texture.stride, first, count);
					}
				}
			}
			// commandSize counts the optional part: 8 for the token and dataSize ints, length -
			// offset bytes per span, and 10 per descriptor. Example: one FloatBuffer span [0, 48)
			// shared by vertex and color gives 8 + 48 + 20 = 76, plus 4 for the mask and 12 for
			// mode, first and count.
			int commandSize = 0;
			int dataSize = 0;
			if(arrays != null) {
				commandSize += 8;
				for(BufferHolder holder : (List<BufferHolder>)arrays) {
					int length = holder.length - holder.offset;
					commandSize += length;
					dataSize += length;
				}
				commandSize += Integer.bitCount(arrayMask) * 10;
			}
			BufferChain buffer = renderState.owner;
			ByteBuffer header = GL.beginCommand(buffer, GLCommand.GL11_DRAW_ARRAYS,
					commandSize + 4 + 3 * 4);
			header.putInt(arrayMask);
			if(arrays != null) {
				header.putInt(GL.clientArrayToken(renderState));
				writeArrayData(arrays, dataSize, header);
				// commandSize - dataSize - 8 is exactly the descriptor bytes, which
				// writeArrayElements checks against what it wrote.
				writeArrayElements(renderState, arrayMask, arrays, commandSize - dataSize - 8, header);
			}
			header.putInt(mode);
			header.putInt(first);
			header.putInt(count);
			BufferChain.writeSegmentLength(buffer);
		}
	}

	public static void pixelStorei(int pname, int param) {
		// Recorded without validation or local tracking.
		GL.emit(GL.currentState().owner, GLCommand.GL11_PIXEL_STORE_I, pname, param);
	}

	public static void multMatrixd(DoubleBuffer matrixBuf) {
		RenderState renderState = GL.currentState();
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glMultMatrix within glBegin..glEnd");
			return;
		}
		// At least 16 doubles must remain. They are read into the array held in
		// renderState.clipPlanes for the local multiply, the position is restored, and while
		// compiling the same 16 values are read again for the command.
		if(matrixBuf.remaining() < 16) throw new IllegalArgumentException("buffer doesn't have enough remaining elements");
		double[] matrix = renderState.clipPlanes;
		int position = matrixBuf.position();
		matrixBuf.get(matrix);
		matrixBuf.position(position);
		GL.multiplyMatrix(GL.activeMatrix(renderState), matrix);
		if(renderState.compilingList != 0) {
			BufferChain buffer = renderState.owner;
			ByteBuffer header = GL.beginCommand(buffer, GLCommand.GL11_MULT_MATRIX_D,
					/*matrix*/16 * 8);
			for(int i = 0; i < 16; i++) header.putDouble(matrixBuf.get());
			matrixBuf.position(position);
			BufferChain.writeSegmentLength(buffer);
		}
	}

	public static void translatef(float x, float y, float z) {
		RenderState renderState = GL.currentState();
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glTranslate within glBegin..glEnd");
			return;
		}
		// The local active matrix is always translated, and the three floats are recorded only
		// while compiling.
		GL.translateMatrix(GL.activeMatrix(renderState), x, y, z);
		if(renderState.compilingList != 0) GL.emit(renderState.owner, GLCommand.GL11_TRANSLATE_F, x, y, z);
	}

	public static void pushMatrix() {
		RenderState renderState = GL.currentState();
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glPushMatrix within glBegin..glEnd");
			return;
		}
		MatrixStack matrix = GL.activeMatrix(renderState);
		// A stack whose position has reached GL.stackLimit records STACK_OVERFLOW with that limit
		// in the message, and the matrix stays unchanged.
		if(GL.stackPosition(matrix) >= GL.stackLimit(matrix)) {
			GL.recordError(renderState, GL11.GL_STACK_OVERFLOW, "glPushMatrix exceeds maximum stack size (%d)", GL.stackLimit(matrix));
			return;
		}
		GL.pushMatrix(matrix);
		if(renderState.compilingList != 0) GL.emit(renderState.owner, GLCommand.GL11_PUSH_MATRIX);
	}

	public static void rotated(double angle, double x, double y, double z) {
		RenderState renderState = GL.currentState();
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glRotate within glBegin..glEnd");
			return;
		}
		// Double form of glRotate: four doubles are sent while compiling, in a 32-byte segment.
		GL.rotateMatrix(GL.activeMatrix(renderState), angle, x, y, z);
		if(renderState.compilingList != 0) {
			BufferChain buffer = renderState.owner;
			ByteBuffer header = GL.beginCommand(buffer, GLCommand.GL11_ROTATE_D,
					4 * 8);
			header.putDouble(angle);
			header.putDouble(x);
			header.putDouble(y);
			header.putDouble(z);
			BufferChain.writeSegmentLength(buffer);
		}
	}

	/**
	 * Accepts pnames from GL_FOG_INDEX through GL_FOG_MODE plus the fog-coordinate source.
	 * FOG_MODE must be LINEAR, EXP or EXP2, FOG_DENSITY must be at least 0, and other pnames take
	 * any value. param is an int, so fogf chooses how its float is converted.
	 */
	private static boolean validateFog(RenderState renderState, int pname, int param) {
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glFog within glBegin..glEnd");
		} else if(pname >= GL11.GL_FOG_INDEX && pname <= GL11.GL_FOG_MODE || pname == GL14.GL_FOG_COORDINATE_SOURCE) {
			if(pname == GL11.GL_FOG_MODE && param != GL11.GL_LINEAR && param != GL11.GL_EXP && param != GL11.GL_EXP2) {
				GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid param for glFog GL_FOG_MODE: %d", param);
			} else {
				if(pname != GL11.GL_FOG_DENSITY || param >= 0) return true;
				GL.recordError(renderState, GL11.GL_INVALID_VALUE, "invalid param for glFog GL_FOG_DENSITY: %d", param);
			}
		} else {
			GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid pname for glFog: %d", pname);
		}
		return false;
	}

	public static void texParameterf(int target, int pname, float param) {
		RenderState renderState = GL.currentState();
		// Validation sees Math.round(param), so 9728.4f validates like 9728, but the unrounded
		// float is the one sent.
		if(!validateTexParameter(renderState, target, pname, Math.round(param))) return;
		BufferChain buffer = renderState.owner;
		ByteBuffer header = GL.beginCommand(buffer, GLCommand.GL11_TEX_PARAMETER_F,
				3 * 4);
		header.putInt(target);
		header.putInt(pname);
		header.putFloat(param);
		BufferChain.writeSegmentLength(buffer);
	}

	public static void vertexPointerOffset(int size, int type, int stride, long offset) {
		RenderState renderState = GL.currentState();
		// With a VAO bound and arrayBufferBinding 0, a non-zero offset is INVALID_OPERATION. A zero offset
		// goes on and throws below.
		if(renderState.vertexArrayBinding != 0) {
			if(renderState.arrayBufferBinding == 0 && offset != 0) {
				GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glVertexPointer while a VAO is bound");
				return;
			}
		}
		if(validateVertexPointer(renderState, size, type, stride)) {
			if(renderState.arrayBufferBinding != 0) {
				if(renderState.vertexArrayBinding == 0) {
					// vertexVbo takes the array buffer id, so drawArrays and drawElements treat
					// the vertex array as buffer-backed.
					renderState.vertexVbo = renderState.arrayBufferBinding;
				}
				if(offset < 0 || offset > Integer.MAX_VALUE) {
					throw new IllegalArgumentException("oob offset: " + offset);
				}
				GL.emit(renderState.owner, GLCommand.GL11_VERTEX_POINTER_OFFSET, size, type, stride, (int)offset);
			} else {
				throw new UnsupportedOperationException();
			}
		}
	}

	public static void color3ub(byte red, byte green, byte blue) {
		color4f((red & 0xff) * 0.003921569f, (green & 0xff) * 0.003921569f, (blue & 0xff) * 0.003921569f, 1);
	}

	/**
	 * Buffer-object form of glInterleavedArrays. The format must lie in GL_V2F..GL_T4F_C4F_N3F_V4F
	 * and the stride must be non-negative. With no array buffer bound it throws, and with a VAO
	 * bound it follows the same rules as the other offset setters. Only vbo markers are set here;
	 * the enabled client states are not changed.
	 */
	public static void interleavedArrays(int format, int stride, long offset) {
		RenderState renderState = GL.currentState();
		if(renderState.vertexArrayBinding != 0) {
			if(renderState.arrayBufferBinding == 0 && offset != 0) {
				GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glInterleavedArrays while a VAO is bound");
				return;
			}
		}
		boolean valid;
		if(format < GL11.GL_V2F || format > GL11.GL_T4F_C4F_N3F_V4F) {
			GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid format for glInterleavedArrays: %d", format);
			valid = false;
		} else if(stride < 0) {
			GL.recordError(renderState, GL11.GL_INVALID_VALUE, "invalid stride for glInterleavedArrays: %d", stride);
			valid = false;
		} else {
			valid = true;
		}
		if(valid) {
			if(renderState.arrayBufferBinding != 0) {
				if(renderState.vertexArrayBinding == 0) {
					renderState.vertexVbo = renderState.arrayBufferBinding;
					boolean hasColor = false, hasNormal = false, hasTexCoord = false;
					// The format decides which other arrays take the bound array buffer; the vertex
					// array always does.
					switch(format) {
					case GL11.GL_C4UB_V2F:
					case GL11.GL_C4UB_V3F:
					case GL11.GL_C3F_V3F:
						hasColor = true;
						break;
					case GL11.GL_N3F_V3F:
						hasNormal = true;
						break;
					case GL11.GL_C4F_N3F_V3F:
						hasColor = true;
						hasNormal = true;
						break;
					case GL11.GL_T2F_V3F:
					case GL11.GL_T4F_V4F:
						hasTexCoord = true;
						break;
					case GL11.GL_T2F_C4UB_V3F:
					case GL11.GL_T2F_C3F_V3F:
						hasColor = true;
						hasTexCoord = true;
						break;
					case GL11.GL_T2F_N3F_V3F:
						hasNormal = true;
						hasTexCoord = true;
						break;
					case GL11.GL_T2F_C4F_N3F_V3F:
					case GL11.GL_T4F_C4F_N3F_V4F:
						hasColor = true;
						hasNormal = true;
						hasTexCoord = true;
						break;
					}
					// Each array the format includes is marked buffer-backed with the same array
					// buffer id as the vertex array.
					if(hasColor) renderState.colorVbo = renderState.arrayBufferBinding;
					if(hasNormal) renderState.normalVbo = renderState.arrayBufferBinding;
					if(hasTexCoord) GL.clientTexture(renderState).vbo = renderState.arrayBufferBinding;
				}
				// The offset must fit a non-negative int because it is sent as one.
				if(offset < 0 || offset > Integer.MAX_VALUE) {
					throw new IllegalArgumentException("oob offset: " + offset);
				}
				GL.emit(renderState.owner, GLCommand.GL11_INTERLEAVED_ARRAYS_OFFSET, format, stride, (int)offset);
			} else {
				throw new UnsupportedOperationException();
			}
		}
	}

	public static float getFloat(int pname) {
		// Unboxes the Float that GL.queryState returns for pname from the float table.
		return (Float)GL.queryState(GL.floatStates(), pname, null);
	}

	public static void deleteLists(int list, int range) {
		RenderState renderState = GL.currentState();
		// A negative range is checked first, and range 0 does nothing.
		if(range < 0) {
			GL.recordError(renderState, GL11.GL_INVALID_VALUE, "negative range");
			return;
		}
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glGenLists within glBegin..glEnd");
			return;
		}
		if(range > 0) {
			boolean failed = false;
			// The command is sent only when at least one id in list..list+range-1 has a
			// displayLists entry according to FcUtils.find. The local entries stay as they are
			// here.
			for(int n = list + range, i = list; i < n; i++) {
				failed |= FcUtils.find(renderState.displayLists, i) != null;
			}
			if(!failed) return;
			GL.emit(renderState.owner, GLCommand.GL11_DELETE_LISTS, list, range);
		}
	}

	public static void logicOp(int opcode) {
		RenderState renderState = GL.currentState();
		// The opcode must lie in the contiguous range GL_CLEAR..GL_SET; the same value goes to
		// GlStateManager and to the command.
		if(opcode < GL11.GL_CLEAR || opcode > GL11.GL_SET) {
			GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid opcode for glLogicOp: %d", opcode);
			return;
		}
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glLogicOp within glBegin..glEnd");
			return;
		}
		GlStateManager.field_179165_j.field_179196_b = opcode;
		GL.emitInt(renderState.owner, GLCommand.GL11_LOGIC_OP, opcode);
	}

	public static void normal3f(float nx, float ny, float nz) {
		RenderState renderState = GL.currentState();
		// As in color4f, normalDirty is flagged before the skip test, and an unchanged normal is
		// skipped only outside compilation.
		if(renderState.listChanges != null) {
			renderState.listChanges.normalDirty = true;
		}
		if(nx == renderState.normalX && ny == renderState.normalY && nz == renderState.normalZ && renderState.compilingList == 0) {
			return;
		}
		renderState.normalX = nx;
		renderState.normalY = ny;
		renderState.normalZ = nz;
		GL.emit(renderState.owner, GLCommand.GL11_NORMAL_3F, nx, ny, nz);
	}

	private static boolean validateNormalPointer(RenderState renderState, int type, int stride) {
		// Normals allow GL_BYTE, which vertex and texture coordinate pointers reject. The stride
		// must be non-negative.
		if(type != GL11.GL_BYTE && type != GL11.GL_SHORT && type != GL11.GL_INT
				&& type != GL11.GL_FLOAT && type != GL11.GL_DOUBLE) {
			GL.recordError(renderState, GL11.GL_INVALID_ENUM, "invalid type for glNormalPointer: %d", type);
			return false;
		}
		if(stride < 0) {
			GL.recordError(renderState, GL11.GL_INVALID_VALUE, "invalid stride for glNormalPointer: %d", stride);
			return false;
		}
		return true;
	}

	public static void fogf(int pname, float param) {
		RenderState renderState = GL.currentState();
		// For validation, density is floored and other pnames are rounded to int. Density -0.5
		// floors to -1 and fails, while 0.5 floors to 0 and passes.
		int v = pname == GL11.GL_FOG_DENSITY ? (int)Math.floor(param) : Math.round(param);
		if(!validateFog(renderState, pname, v)) return;
		// GlStateManager gets the converted int for FOG_MODE and the raw float for density, start
		// and end. The command always carries the float.
		if(pname == GL11.GL_FOG_MODE) {
			GlStateManager.field_179155_g.field_179047_b = v;
		} else if(pname == GL11.GL_FOG_DENSITY) {
			GlStateManager.field_179155_g.field_179048_c = param;
		} else if(pname == GL11.GL_FOG_END) {
			GlStateManager.field_179155_g.field_179046_e = param;
		} else if(pname == GL11.GL_FOG_START) {
			GlStateManager.field_179155_g.field_179045_d = param;
		}
		BufferChain buffer = renderState.owner;
		ByteBuffer header = GL.beginCommand(buffer, GLCommand.GL11_FOG_F,
				2 * 4);
		header.putInt(pname);
		header.putFloat(param);
		BufferChain.writeSegmentLength(buffer);
	}

	public static void multMatrixf(FloatBuffer matrixBuf) {
		RenderState renderState = GL.currentState();
		if(renderState.primitiveMode != -1) {
			GL.recordError(renderState, GL11.GL_INVALID_OPERATION, "glMultMatrix within glBegin..glEnd");
			return;
		}
		if(matrixBuf.remaining() < 16) throw new IllegalArgumentException("buffer doesn't have enough remaining elements");
		double[] matrix = renderState.clipPlanes;
		int position = matrixBuf.position();
		// The floats are widened to doubles in the scratch array for the local multiply, but a
		// compiled list receives the original 16 floats (64 bytes).
		for(int i = 0; i < 16; i++) matrix[i] = matrixBuf.get();
		matrixBuf.position(position);
		GL.multiplyMatrix(GL.activeMatrix(renderState), matrix);
		if(renderState.compilingList != 0) {
			BufferChain buffer = renderState.owner;
			ByteBuffer header = GL.beginCommand(buffer, GLCommand.GL11_MULT_MATRIX_F,
					/*matrix*/16 * 4);
			for(int i = 0; i < 16; i++) header.putFloat(matrixBuf.get());
			matrixBuf.position(position);
			BufferChain.writeSegmentLength(buffer);
		}
	}

	public static void colorMaterial(int face, int mode) {
		RenderState renderState = GL.currentState();
		// face and mode are neither validated nor checked against glBegin..glEnd. They are stored
		// in GlStateManager's color-material state and recorded.
		GlStateManager.ColorMaterialState colorMaterialState = GlStateManager.field_179156_d;
		colorMaterialState.field_179189_b = face;
		colorMaterialState.field_179190_c = mode;
		GL.emit(renderState.owner, GLCommand.GL11_COLOR_MATERIAL, face, mode);
	}

}
