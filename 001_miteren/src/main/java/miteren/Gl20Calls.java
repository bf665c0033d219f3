/*
 * Static GL 2.0 shader and program calls, each encoded as a command into the BufferChain owned by
 * the current RenderState. Calls with no result write an opcode plus arguments, either through
 * GL.emit or GL.emitInt, or through GL.beginCommand ended by BufferChain.writeSegmentLength. Calls
 * that return a value begin a command on the same chain and take their answer from GL.readReply
 * passed to GL.awaitResult, cast to Integer or String. Shader source goes out as bytes with a byte
 * count, and attribute and uniform names go out as 2-byte chars with a char count.
 */
package miteren;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

@RuntimeMarker
public class Gl20Calls {

	public static void linkProgram(final int program) {
		final BufferChain chain = GL.currentState().owner;
		GL.emitInt(chain, GlCommand.GL20_LINK_PROGRAM, program);
	}
	
	public static void shaderSourceBuffer(final int shader, final ByteBuffer source) {
		final BufferChain chain = GL.currentState().owner;
		// The size covers 8 bytes for the shader id and the length int plus the source bytes, so a
		// buffer with 100 bytes remaining reserves 108.
		final ByteBuffer out = GL.beginCommand(chain, GlCommand.GL20_SHADER_SOURCE, 8 + source.remaining());
		out.putInt(shader);
		out.putInt(source.remaining());
		// out.put(source) moves the source position up to its limit; saving and restoring the
		// position leaves the caller's buffer as readable as it was before the call.
		int oldPos = source.position();
		out.put(source);
		source.position(oldPos);
		// Finishes the command begun above by recording its segment length on the chain.
		BufferChain.writeSegmentLength(chain);
	}
	
	public static int createShader(final int type) {
		final BufferChain chain = GL.currentState().owner;
		// Reserves 8 bytes but writes only the 4-byte type; the reply read from the chain is
		// unboxed as the new shader id.
		GL.beginCommand(chain, GlCommand.GL20_CREATE_SHADER, 8).putInt(type);
		return (Integer) GL.awaitResult(GL.readReply(chain));
	}
	
	public static void useProgram(final int program) {
		final BufferChain chain = GL.currentState().owner;
		GL.emitInt(chain, GlCommand.GL20_USE_PROGRAM, program);
	}
	
	public static void detachShader(final int program, final int shader) {
		final BufferChain chain = GL.currentState().owner;
		GL.emit(chain, GlCommand.GL20_DETACH_SHADER, program, shader);
	}
	
	public static int getProgramParameter(final int program, final int pname) {
		final BufferChain chain = GL.currentState().owner;
		final ByteBuffer out = GL.beginCommand(chain, GlCommand.GL20_GET_PROGRAM_I, 12);
		out.putInt(program);
		out.putInt(pname);
		return (Integer) GL.awaitResult(GL.readReply(chain));
	}
	
	public static int getAttribLocation(final int program, final CharSequence name) {
		final RenderState state = GL.currentState();
		final int nameLen = name.length();
		final BufferChain chain = state.owner;
		// The size is 8 bytes for program and length plus 2 bytes per char plus 4 more; for a
		// 5-char name that is 8 + 10 + 4 = 22.
		final ByteBuffer out = GL.beginCommand(chain, GlCommand.GL20_GET_ATTRIB_LOCATION, 8 + (nameLen << 1) + 4);
		out.putInt(program);
		out.putInt(nameLen);
		// Each char is written as one 2-byte UTF-16 unit, so the length field counts chars, not
		// bytes.
		for (int i=0;i<nameLen;i++) out.putChar(name.charAt(i));
		return (Integer) GL.awaitResult(GL.readReply(chain));
	}
	
	public static void attachShader(final int program, final int shader) {
		final BufferChain chain = GL.currentState().owner;
		GL.emit(chain, GlCommand.GL20_ATTACH_SHADER, program, shader);
	}
	
	public static void uniform1f(final int location, final float v) {
		final BufferChain chain = GL.currentState().owner;
		// 8 bytes: the 4-byte location followed by the 4-byte float value.
		final ByteBuffer out = GL.beginCommand(chain, GlCommand.GL20_UNIFORM_1_F, 8);
		out.putInt(location);
		out.putFloat(v);
		BufferChain.writeSegmentLength(chain);
	}
	
	public static void shaderSource(final int shader, final CharSequence source) {
		final RenderState state = GL.currentState();
		// Encodes the text as UTF-8 first so the length field counts bytes; a 10-char source
		// containing one 2-byte character sends a length of 11.
		final byte[] buffer = source.toString().getBytes(StandardCharsets.UTF_8);
		final BufferChain chain = state.owner;
		final ByteBuffer out = GL.beginCommand(chain, GlCommand.GL20_SHADER_SOURCE, 8 + buffer.length);
		out.putInt(shader);
		out.putInt(buffer.length);
		out.put(buffer);
		BufferChain.writeSegmentLength(chain);
	}
	
	public static void deleteProgram(final int program) {
		final BufferChain chain = GL.currentState().owner;
		GL.emitInt(chain, GlCommand.GL20_DELETE_PROGRAM, program);
	}
	
	public static String getProgramInfoLog(final int program, final int maxLength) {
		final BufferChain chain = GL.currentState().owner;
		// Program and maxLength fill 8 of the 12 reserved bytes; the log comes back as a String in
		// the reply.
		final ByteBuffer out = GL.beginCommand(chain, GlCommand.GL20_GET_PROGRAM_INFO_LOG, 12);
		out.putInt(program);
		out.putInt(maxLength);
		return (String) GL.awaitResult(GL.readReply(chain));
	}
	
	public static void deleteShader(final int shader) {
		final BufferChain chain = GL.currentState().owner;
		GL.emitInt(chain, GlCommand.GL20_DELETE_SHADER, shader);
	}
	
	public static int getShaderParameter(final int shader, final int pname) {
		final BufferChain chain = GL.currentState().owner;
		final ByteBuffer out = GL.beginCommand(chain, GlCommand.GL20_GET_SHADER_I, 12);
		out.putInt(shader);
		out.putInt(pname);
		return (Integer) GL.awaitResult(GL.readReply(chain));
	}
	
	public static int createProgram() {
		final BufferChain chain = GL.currentState().owner;
		// No argument is written into the 4-byte command; the reply carries the new program id.
		GL.beginCommand(chain, GlCommand.GL20_CREATE_PROGRAM, 4);
		return (Integer) GL.awaitResult(GL.readReply(chain));
	}
	
	public static String getShaderInfoLog(final int shader, final int maxLength) {
		final BufferChain chain = GL.currentState().owner;
		final ByteBuffer out = GL.beginCommand(chain, GlCommand.GL20_GET_SHADER_INFO_LOG, 12);
		out.putInt(shader);
		out.putInt(maxLength);
		return (String) GL.awaitResult(GL.readReply(chain));
	}
	
	public static int getUniformLocation(final int program, final CharSequence name) {
		final RenderState state = GL.currentState();
		final int nameLen = name.length();
		final BufferChain chain = state.owner;
		final ByteBuffer out = GL.beginCommand(chain, GlCommand.GL20_GET_UNIFORM_LOCATION, 8 + (nameLen << 1) + 4);
		out.putInt(program);
		out.putInt(nameLen);
		for (int i=0;i<nameLen;i++) out.putChar(name.charAt(i));
		return (Integer) GL.awaitResult(GL.readReply(chain));
	}
	
	public static void compileShader(final int shader) {
		final BufferChain chain = GL.currentState().owner;
		GL.emitInt(chain, GlCommand.GL20_COMPILE_SHADER, shader);
	}
	
	public static void uniform1i(final int location, final int v) {
		final BufferChain chain = GL.currentState().owner;
		// Sends location and value as two ints through GL.emit, unlike uniform1f, which writes a
		// float and so builds its command with beginCommand.
		GL.emit(chain, GlCommand.GL20_UNIFORM_1_I, location, v);
	}
}
