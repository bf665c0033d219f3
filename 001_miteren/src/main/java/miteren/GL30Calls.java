/*
 * Stands in for OpenGL 3.0 vertex array, renderbuffer and framebuffer calls by encoding each one
 * as a command on the current state's owner chain. Calls that only act write an opcode and
 * arguments. The gen and status calls write a command, then read the reply through readReply and
 * awaitResult and return the value sent back. Vertex array binds and deletes check glBegin..glEnd
 * state first and keep vertexArrayBinding in step.
 */
package miteren;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * Vertex array binds are tracked in state.vertexArrayBinding so redundant binds are dropped, while the
 * framebuffer and renderbuffer calls always go to the owner chain.
 */
@RuntimeMarker
public class GL30Calls
{
    /**
     * Inside glBegin..glEnd (primitiveMode other than -1) the bind is refused with 0x502 and
     * vertexArrayBinding stays as it was.
     */
    public static void bindVertexArray(int array)
    {
        RenderState state = GL.currentState();

        if(state.primitiveMode != -1)
        {
            GL.recordError(state, 0x502, "glBindVertexArray within glBegin..glEnd");
            return;
        }

        // Binding the id already in vertexArrayBinding submits nothing, so repeated binds of the same array
        // cost no command.
        if(array != state.vertexArrayBinding)
        {
            state.vertexArrayBinding = array;
            GL.emitInt(state.owner, GLConstants.GL30_BIND_VERTEX_ARRAY, array);
        }
    }

    /**
     * Unlike the bind, the delete is emitted even for an id that is not bound.
     */
    public static void deleteVertexArray(int array)
    {
        RenderState state = GL.currentState();

        if(state.primitiveMode != -1)
        {
            GL.recordError(state, 0x502, "glDeleteVertexArrays within glBegin..glEnd");
            return;
        }
        else if(state.vertexArrayBinding == array)
        {
            // If the deleted id were later generated again and bound, bindVertexArray would
            // otherwise see it as already bound and skip the command.
            state.vertexArrayBinding = 0;
        }

        GL.emitInt(state.owner, GLConstants.GL30_DELETE_VERTEX_ARRAYS, array);
    }

    /**
     * Sends only the count of free slots in buffers. The reply IntBuffer is copied in from the
     * current position, and that position is then restored so the caller reads the new names from
     * where it started. Example: position 2 with 3 remaining sends 3, fills slots 2 to 4, and
     * leaves the position at 2.
     */
    public static void genVertexArrays(IntBuffer buffers)
    {
        BufferChain chain = GL.currentState().owner;
        ByteBuffer buf = GL.beginCommand(chain, GLConstants.GL30_GEN_VERTEX_ARRAYS, 8);
        buf.putInt(buffers.remaining());

        int pos = buffers.position();
        buffers.put((IntBuffer) GL.awaitResult(GL.readReply(chain)));
        buffers.position(pos);
    }

    /**
     * Sends a command with no arguments and returns the id read back from the reply.
     */
    public static int genRenderbuffer()
    {
        BufferChain chain = GL.currentState().owner;
        GL.beginCommand(chain, GLConstants.GL30_GEN_RENDERBUFFERS, 4);
        return (Integer) GL.awaitResult(GL.readReply(chain));
    }

    public static void bindRenderbuffer(int target, int id)
    {
        BufferChain chain = GL.currentState().owner;
        GL.emit(chain, GLConstants.GL30_BIND_RENDERBUFFER, target, id);
    }

    public static void renderbufferStorage(int target, int format, int width, int height)
    {
        BufferChain chain = GL.currentState().owner;
        GL.emit(chain, GLConstants.GL30_RENDERBUFFER_STORAGE, target, format, width, height);
    }

    public static void deleteRenderbuffer(int id)
    {
        BufferChain chain = GL.currentState().owner;
        GL.emitInt(chain, GLConstants.GL30_DELETE_RENDERBUFFERS, id);
    }

    public static int genFramebuffer()
    {
        BufferChain chain = GL.currentState().owner;
        GL.beginCommand(chain, GLConstants.GL30_GEN_FRAMEBUFFERS, 4);
        return (Integer) GL.awaitResult(GL.readReply(chain));
    }

    public static void bindFramebuffer(int target, int framebuffer)
    {
        BufferChain chain = GL.currentState().owner;
        GL.emit(chain, GLConstants.GL30_BIND_FRAMEBUFFER, target, framebuffer);
    }

    public static void deleteFramebuffer(int id)
    {
        BufferChain chain = GL.currentState().owner;
        GL.emitInt(chain, GLConstants.GL30_DELETE_FRAMEBUFFERS, id);
    }

    public static void framebufferRenderbuffer(int target, int attachment, int renderbufferTarget, int renderbuffer)
    {
        BufferChain chain = GL.currentState().owner;
        GL.emit(chain, GLConstants.GL30_FRAMEBUFFER_RENDERBUFFER, target, attachment, renderbufferTarget, renderbuffer);
    }

    public static void framebufferTexture2D(int target, int attachment, int textarget, int texture, int level)
    {
        BufferChain chain = GL.currentState().owner;
        ByteBuffer buf = GL.beginCommand(chain, GLConstants.GL30_FRAMEBUFFER_TEXTURE_2D, 5 * 4);

        buf.putInt(target);
        buf.putInt(attachment);
        buf.putInt(textarget);
        buf.putInt(texture);
        buf.putInt(level);

        // Runs only after all five ints are in buf, so it sees the complete payload.
        BufferChain.writeSegmentLength(chain);
    }

    /**
     * Writes the target into the command, then returns the status int read back from the reply.
     */
    public static int checkFramebufferStatus(int target)
    {
        BufferChain chain = GL.currentState().owner;
        GL.beginCommand(chain, GLConstants.GL30_CHECK_FRAMEBUFFER_STATUS, 8).putInt(target);
        return (Integer) GL.awaitResult(GL.readReply(chain));
    }
}
