/*
 * Records framebuffer and renderbuffer calls as commands on a BufferChain rather than calling the
 * driver, using the chain that GL.currentState().owner gives at the time of each call. Calls with
 * no result are written with emit or emitInt, or, for framebufferTexture2D, by hand after
 * beginCommand. Calls that return a handle or status begin a command, then get their answer from
 * the same chain through readReply and awaitResult.
 */
package miteren;

import java.nio.ByteBuffer;

@RuntimeMarker
public class FramebufferCalls {

    public static void deleteFramebuffer(int framebuffer) {
        GL.emitInt(GL.currentState().owner,
                GLCommand.ARB_FRAMEBUFFER_OBJECT_DELETE_FRAMEBUFFERS,
                framebuffer);
    }

    public static void framebufferTexture2D(int target, int attachment,
            int texTarget, int texture, int level) {
        BufferChain chain;
        // beginCommand returns the buffer the arguments go into; target is put first and the other
        // four follow in parameter order.
        ByteBuffer buffer;
        (buffer = GL.beginCommand(chain = GL.currentState().owner,
                GLCommand.ARB_FRAMEBUFFER_OBJECT_FRAMEBUFFER_TEXTURE_2D, 20))
                .putInt(target);
        buffer.putInt(attachment);
        buffer.putInt(texTarget);
        buffer.putInt(texture);
        buffer.putInt(level);
        // Called on the same chain only after the last put, once all the arguments are in the
        // buffer.
        BufferChain.writeSegmentLength(chain);
    }

    public static int checkFramebufferStatus(int target) {
        BufferChain chain;
        GL.beginCommand(chain = GL.currentState().owner,
                GLCommand.ARB_FRAMEBUFFER_OBJECT_CHECK_FRAMEBUFFER_STATUS, 8)
                .putInt(target);
        // The reply is read from the same chain the command went into and cast to Integer, so a
        // reply of any other type throws ClassCastException.
        return ((Integer) GL.awaitResult(GL.readReply(chain))).intValue();
    }

    public static int genFramebuffer() {
        BufferChain chain;
        GL.beginCommand(chain = GL.currentState().owner,
                GLCommand.ARB_FRAMEBUFFER_OBJECT_GEN_FRAMEBUFFERS, 4);
        // No arguments follow the command; the new name comes back as the reply.
        return ((Integer) GL.awaitResult(GL.readReply(chain))).intValue();
    }

    public static void renderbufferStorage(int target, int internalFormat,
            int width, int height) {
        // Unlike framebufferTexture2D, the four arguments are handed to emit rather than written
        // into the buffer here.
        GL.emit(GL.currentState().owner,
                GLCommand.ARB_FRAMEBUFFER_OBJECT_RENDERBUFFER_STORAGE, target,
                internalFormat, width, height);
    }

    public static int genRenderbuffer() {
        BufferChain chain;
        GL.beginCommand(chain = GL.currentState().owner,
                GLCommand.ARB_FRAMEBUFFER_OBJECT_GEN_RENDERBUFFERS, 4);
        return ((Integer) GL.awaitResult(GL.readReply(chain))).intValue();
    }

    public static void deleteRenderbuffer(int renderbuffer) {
        GL.emitInt(GL.currentState().owner,
                GLCommand.ARB_FRAMEBUFFER_OBJECT_DELETE_RENDERBUFFERS,
                renderbuffer);
    }

    public static void bindRenderbuffer(int target, int renderbuffer) {
        GL.emit(GL.currentState().owner,
                GLCommand.ARB_FRAMEBUFFER_OBJECT_BIND_RENDERBUFFER, target,
                renderbuffer);
    }

    public static void bindFramebuffer(int target, int framebuffer) {
        GL.emit(GL.currentState().owner,
                GLCommand.ARB_FRAMEBUFFER_OBJECT_BIND_FRAMEBUFFER, target,
                framebuffer);
    }

    public static void framebufferRenderbuffer(int target, int attachment,
            int renderbufferTarget, int renderbuffer) {
        GL.emit(GL.currentState().owner,
                GLCommand.ARB_FRAMEBUFFER_OBJECT_FRAMEBUFFER_RENDERBUFFER,
                target, attachment, renderbufferTarget, renderbuffer);
    }

}
