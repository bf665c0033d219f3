/*
 * Turns shader-object GL calls into commands written to the owner BufferChain of the current
 * render state. Calls without a result only write the command. Calls that return a value then
 * block in GL.awaitResult on the reply and cast it to Integer or String. Query commands reserve
 * four bytes more than their payload and read the reply straight away. Commands built by hand
 * without a reply finish with BufferChain.writeSegmentLength instead.
 */
package miteren;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

@RuntimeMarker
public class GlShaderHelper
{
    public static void linkProgram(int program)
    {
        GL.emitInt(GL.currentState().owner, GLCommand.ARB_SHADER_OBJECTS_LINK_PROGRAM_ARB, program);
    }

    public static void validateProgram(int program)
    {
        GL.emitInt(GL.currentState().owner, GLCommand.ARB_SHADER_OBJECTS_VALIDATE_PROGRAM_ARB, program);
    }

    public static void detachShader(int program, int shader)
    {
        GL.emit(GL.currentState().owner, GLCommand.ARB_SHADER_OBJECTS_DETACH_OBJECT_ARB, program, shader);
    }

    public static void useProgram(int program)
    {
        GL.emitInt(GL.currentState().owner, GLCommand.ARB_SHADER_OBJECTS_USE_PROGRAM_OBJECT_ARB, program);
    }

    public static int createShader(int type)
    {
        BufferChain renderChain;
        // Eight bytes are reserved for a four-byte payload, the type. The call blocks until the
        // new shader id comes back.
        GL.beginCommand(renderChain = GL.currentState().owner, GLCommand.ARB_SHADER_OBJECTS_CREATE_SHADER_OBJECT_ARB, 8).putInt(type);
        return (Integer) GL.awaitResult(GL.readReply(renderChain));
    }

    public static int createProgram()
    {
        BufferChain renderChain;
        // No payload is written, yet four bytes are reserved, as in the other queries.
        GL.beginCommand(renderChain = GL.currentState().owner, GLCommand.ARB_SHADER_OBJECTS_CREATE_PROGRAM_OBJECT_ARB, 4);
        return (Integer)GL.awaitResult(GL.readReply(renderChain));
    }

    public static int getObjectParameteri(int program, int type)
    {
        BufferChain renderChain;
        ByteBuffer payload;
        (payload = GL.beginCommand(renderChain = GL.currentState().owner, GLCommand.ARB_SHADER_OBJECTS_GET_OBJECT_PARAMETER_I_ARB, 12)).putInt(program);
        payload.putInt(type);
        // Blocks until the queried value arrives, then unboxes it as an int.
        return (Integer) GL.awaitResult(GL.readReply(renderChain));
    }

    public static void compileShader(int shader)
    {
        GL.emitInt(GL.currentState().owner, GLCommand.ARB_SHADER_OBJECTS_COMPILE_SHADER_ARB, shader);
    }

    public static void uniform1i(int uniform, int value)
    {
        GL.emit(GL.currentState().owner, GLCommand.ARB_SHADER_OBJECTS_UNIFORM_1_I_ARB, uniform, value);
    }

    public static String getInfoLog(int shader, int bufferSize)
    {
        BufferChain renderChain;
        ByteBuffer payload;
        (payload = GL.beginCommand(renderChain = GL.currentState().owner, GLCommand.ARB_SHADER_OBJECTS_GET_INFO_LOG_ARB, 12)).putInt(shader);
        payload.putInt(bufferSize);
        // The log comes back as a String, and bufferSize is sent along with the shader id.
        return (String)GL.awaitResult(GL.readReply(renderChain));
    }

    public static void shaderSource(int shader, CharSequence source)
    {
        RenderState state = GL.currentState();
        // The length sent is the UTF-8 byte count, not the char count, so non-ASCII source gives a
        // larger number than source.length().
        byte[] bytes = source.toString().getBytes(StandardCharsets.UTF_8);
        BufferChain renderChain;
        ByteBuffer payload;
        (payload = GL.beginCommand(renderChain = state.owner, GLCommand.ARB_SHADER_OBJECTS_SHADER_SOURCE_ARB, 8 + bytes.length)).putInt(shader);
        payload.putInt(bytes.length);
        payload.put(bytes);
        // Closes the command, since no reply follows to do so.
        BufferChain.writeSegmentLength(renderChain);
    }

    public static void attachShader(int program, int shader)
    {
        GL.emit(GL.currentState().owner, GLCommand.ARB_SHADER_OBJECTS_ATTACH_OBJECT_ARB, program, shader);
    }

    public static void uniform1f(int uniform, float value)
    {
        BufferChain renderChain;
        ByteBuffer payload;
        (payload = GL.beginCommand(renderChain = GL.currentState().owner, GLCommand.ARB_SHADER_OBJECTS_UNIFORM_1_F_ARB, 8)).putInt(uniform);
        // The float goes in as its four raw bytes, so the payload is exactly 8 bytes.
        payload.putFloat(value);
        BufferChain.writeSegmentLength(renderChain);
    }

    public static int getUniformLocation(int program, CharSequence name)
    {
        RenderState state = GL.currentState();
        int length = name.length();
        BufferChain renderChain;
        ByteBuffer payload;
        (payload = GL.beginCommand(renderChain = state.owner, GLCommand.ARB_SHADER_OBJECTS_GET_UNIFORM_LOCATION_ARB, 8 + (length << 1) + 4)).putInt(program);
        payload.putInt(length);
        for(int index = 0; index < length; ++index)
            payload.putChar(name.charAt(index));
        return (Integer)GL.awaitResult(GL.readReply(renderChain));
    }

    public static void deleteShader(int shader)
    {
        GL.emitInt(GL.currentState().owner, GLCommand.ARB_SHADER_OBJECTS_DELETE_OBJECT_ARB, shader);
    }
}
