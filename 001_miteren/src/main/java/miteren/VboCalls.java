/*
 * Records OpenGL 1.5 buffer-object calls instead of running them. Each entry point first validates
 * against the cached RenderState: no open glBegin, a known target, a bound buffer and a valid
 * usage. On failure it records a GL error and returns; otherwise it encodes a command on the
 * state's BufferChain. Cached bindings and the bufferNames set are updated on the calling thread,
 * so validation never waits on GL. Only genBuffers, genBuffer and getBufferSubData block for a
 * reply.
 */
package miteren;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

@RuntimeMarker
public class VboCalls {

   /**
    * Checks in this order: no primitive open (primitiveMode -1), then a usage among the nine GL
    * stream, static and dynamic draw, read and copy hints, then the target binding. 1282 is
    * GL_INVALID_OPERATION and 1280 is GL_INVALID_ENUM.
    */
   private static boolean checkBufferDataUsage(RenderState state, int target, int usage) {
      if (state.primitiveMode != -1) {
         GL.recordError(state, 1282, "glBufferData within glBegin..glEnd");
         return false;
      } else {
         switch (usage) {
            case 35040:
            case 35041:
            case 35042:
            case 35044:
            case 35045:
            case 35046:
            case 35048:
            case 35049:
            case 35050:
               return checkBoundTarget(state, target, "glBufferData");
            default:
               GL.recordError(state, 1280, "invalid usage for glBufferData: %d", new Object[]{Integer.valueOf(usage)});
               return false;
         }
      }
   }

   /**
    * Maps the target to its cached binding: 34962 array, 34963 element array, 35051 pixel pack and
    * 35052 pixel unpack buffer. Returns true only when the target is one of these and a non-zero
    * buffer is bound; a zero binding reports GL_INVALID_OPERATION naming the cause.
    */
   private static boolean checkBoundTarget(RenderState state, int target, String cause) {
      int boundName;
      switch (target) {
         case 34962:
            boundName = state.arrayBufferBinding;
            break;
         case 34963:
            boundName = state.elementArrayBufferBinding;
            break;
         case 35051:
            boundName = state.pixelPackBufferBinding;
            break;
         case 35052:
            boundName = state.pixelUnpackBufferBinding;
            break;
         default:
            GL.recordError(state, 1280, "invalid target for glBuffer*Data: %d", new Object[]{Integer.valueOf(target)});
            return false;
      }

      if (boundName == 0) {
         GL.recordError(state, 1282, "unbound target for %s", new Object[]{cause});
         return false;
      } else {
         return true;
      }
   }

   public static void allocateBufferData(int target, long size, int usage) {
      RenderState state = GL.currentState();
      if (checkBufferDataUsage(state, target, usage)) {
         BufferChain owner = state.owner;
         // 16 bytes: int target, long size and int usage; only the size is sent, with no data
         // bytes.
         ByteBuffer buf = GL.beginCommand(owner, GLCommand.GL15_BUFFER_DATA, 16);
         buf.putInt(target);
         buf.putLong(size);
         buf.putInt(usage);
         BufferChain.writeSegmentLength(owner);
      }
   }

   public static void bufferDataBytes(int target, ByteBuffer bytes, int usage) {
      RenderState state = GL.currentState();
      if (checkBufferDataUsage(state, target, usage)) {
         BufferChain owner = state.owner;
         // 12 header bytes (target, usage, byte count) plus the data itself; for example, 100
         // remaining bytes reserve 112.
         ByteBuffer buf = GL.beginCommand(owner, GLCommand.GL15_BUFFER_DATA_B, 12 + bytes.remaining());
         buf.putInt(target);
         buf.putInt(usage);
         buf.putInt(bytes.remaining());
         // put advances bytes, so the position is restored afterwards and the caller's buffer
         // looks unread.
         int pos = bytes.position();
         buf.put(bytes);
         bytes.position(pos);
         BufferChain.writeSegmentLength(owner);
      }
   }

   public static void bufferDataFloats(int target, FloatBuffer data, int usage) {
      RenderState state = GL.currentState();
      if (checkBufferDataUsage(state, target, usage)) {
         int length = data.remaining();
         BufferChain owner = state.owner;
         // Floats use the same byte-data command: 10 remaining floats give a 40-byte payload, 12 +
         // 40 = 52 bytes are reserved, and the byte count 40 is written as the third int.
         ByteBuffer buf = GL.beginCommand(owner, GLCommand.GL15_BUFFER_DATA_B, 12 + (length << 2));
         buf.putInt(target);
         buf.putInt(usage);
         buf.putInt(length << 2);
         int pos = data.position();

         // Relative get advances data, which is why the position is restored once the loop ends.
         while(length-- > 0) {
            buf.putFloat(data.get());
         }

         data.position(pos);
         BufferChain.writeSegmentLength(owner);
      }
   }

   public static void bufferSubData(int target, long offset, ByteBuffer bytes) {
      RenderState state = GL.currentState();
      if (state.primitiveMode != -1) {
         GL.recordError(state, 1282, "glBufferSubData within glBegin..glEnd");
      } else if (offset < 0L) {
         GL.recordError(state, 1281, "negative offset for glBufferSubData: %d", new Object[]{Long.valueOf(offset)});
      } else if (checkBoundTarget(state, target, "glBufferSubData")) {
         BufferChain owner = state.owner;
         ByteBuffer buf = GL.beginCommand(owner, GLCommand.GL15_BUFFER_SUB_DATA, 16 + bytes.remaining());
         buf.putInt(target);
         buf.putLong(offset);
         buf.putInt(bytes.remaining());
         int pos = bytes.position();
         buf.put(bytes);
         bytes.position(pos);
         BufferChain.writeSegmentLength(owner);
      }
   }

   public static void getBufferSubData(int target, long offset, IntBuffer dst) {
      RenderState state = GL.currentState();
      if (state.primitiveMode != -1) {
         GL.recordError(state, 1282, "glGetBufferSubData within glBegin..glEnd");
      } else if (offset < 0L) {
         GL.recordError(state, 1281, "negative offset for glGetBufferSubData: %d", new Object[]{Long.valueOf(offset)});
      } else if (checkBoundTarget(state, target, "glGetBufferSubData")) {
         BufferChain owner = state.owner;
         ByteBuffer buf = GL.beginCommand(owner, GLCommand.GL15_GET_BUFFER_SUB_DATA_I, 16 + dst.remaining());
         buf.putInt(target);
         buf.putLong(offset);
         // The request carries a count of ints, not bytes; the data comes back as an IntBuffer
         // reply.
         buf.putInt(dst.remaining());
         int pos = dst.position();
         // Blocks for the reply. put copies it at dst's position and throws
         // BufferOverflowException if it holds more than dst.remaining() ints; restoring the
         // position lets the caller read the results from where it started.
         IntBuffer result = (IntBuffer)GL.awaitResult(GL.readReply(owner));
         dst.put(result);
         dst.position(pos);
      }
   }

   public static void genBuffers(IntBuffer buffers) {
      RenderState state = GL.currentState();
      if (state.primitiveMode != -1) {
         GL.recordError(state, 1282, "glGenBuffers within glBegin..glEnd");
      } else {
         BufferChain owner = state.owner;
         ByteBuffer buf = GL.beginCommand(owner, GLCommand.GL15_GEN_BUFFERS_ARRAY, 8);
         // Only the number of names wanted is sent; the names themselves come back in the reply.
         buf.putInt(buffers.remaining());
         int pos = buffers.position();
         IntBuffer result = (IntBuffer)GL.awaitResult(GL.readReply(owner));
         buffers.put(result);
         buffers.position(pos);
         // After the position is restored, every name from position to limit is added to
         // bufferNames, so later bind and delete calls recognise them.
         int i = buffers.position();
         int limit = buffers.limit();

         while(i < limit) {
            FcUtils.add(state.bufferNames, buffers.get(i));
            ++i;
         }

      }
   }

   public static int genBuffer() {
      RenderState state = GL.currentState();
      if (state.primitiveMode != -1) {
         GL.recordError(state, 1282, "glGenBuffers within glBegin..glEnd");
         // Inside glBegin..glEnd, 0 is returned as the no-buffer name and nothing is sent.
         return 0;
      } else {
         BufferChain owner = state.owner;
         GL.beginCommand(owner, GLCommand.GL15_GEN_BUFFERS, 4);
         int buffer = (Integer)GL.awaitResult(GL.readReply(owner));
         // The generated name is remembered, so binding or deleting it later is treated as known.
         FcUtils.add(state.bufferNames, buffer);
         return buffer;
      }
   }

   public static void bindBuffer(int target, int buffer) {
      RenderState state = GL.currentState();
      if (state.primitiveMode != -1) {
         GL.recordError(state, 1282, "glBindBuffer within glBegin..glEnd");
      } else {
         // The cached binding is updated before submitting, so later checks in this class see it
         // at once. For 34963 it is cached only while vertexArrayBinding is 0. An unknown target returns
         // before anything is submitted.
         switch (target) {
            case 34962:
               state.arrayBufferBinding = buffer;
               break;
            case 34963:
               if (state.vertexArrayBinding == 0) {
                  state.elementArrayBufferBinding = buffer;
               }
               break;
            case 35051:
               state.pixelPackBufferBinding = buffer;
               break;
            case 35052:
               state.pixelUnpackBufferBinding = buffer;
               break;
            default:
               GL.recordError(state, 1280, "invalid target for glBindBuffer: %d", new Object[]{Integer.valueOf(target)});
               return;
         }

         // A true result from FcUtils.add means the name was new to bufferNames. Binding a name
         // not generated here logs one warning and adds it, so later binds of it stay quiet;
         // binding 0 never touches the set.
         if (buffer != 0 && FcUtils.add(state.bufferNames, buffer)) {
            MiscUtil.logWarn(GlLogger.instance, "Binding unknown VBO: %d (disallowed in core profile)", new Object[]{Integer.valueOf(buffer)});
         }

         // The bind is sent for every accepted target, even when the element-array binding was not
         // cached because a vertex array is bound.
         GL.emit(state.owner, GLCommand.GL15_BIND_BUFFER, target, buffer);
      }
   }

   public static void deleteBuffers(int buffer) {
      RenderState state = GL.currentState();
      if (state.primitiveMode != -1) {
         GL.recordError(state, 1282, "glDeleteBuffers within glBegin..glEnd");
      } else if (buffer < 0) {
         GL.recordError(state, 1281, "invalid buffer for glDeleteBuffers: %d", new Object[]{Integer.valueOf(buffer)});
      } else if (buffer != 0 && FcUtils.contains(state.bufferNames, buffer)) {
         // Every cached binding and VBO slot holding this name is reset to 0 before the delete is
         // queued, so later checkBoundTarget calls see these targets as unbound.
         if (state.arrayBufferBinding == buffer) {
            state.arrayBufferBinding = 0;
         }

         if (state.vertexVbo == buffer) {
            state.vertexVbo = 0;
         }

         if (state.colorVbo == buffer) {
            state.colorVbo = 0;
         }

         if (state.normalVbo == buffer) {
            state.normalVbo = 0;
         }

         if (state.elementArrayBufferBinding == buffer) {
            state.elementArrayBufferBinding = 0;
         }

         if (state.pixelPackBufferBinding == buffer) {
            state.pixelPackBufferBinding = 0;
         }

         if (state.pixelUnpackBufferBinding == buffer) {
            state.pixelUnpackBufferBinding = 0;
         }

         // One name per call: the single buffer is sent as the command's int argument.
         GL.emitInt(state.owner, GLCommand.GL15_DELETE_BUFFERS, buffer);
      } else {
         MiscUtil.logWarn(GlLogger.instance, "Requested to delete unknown VBO: %d", new Object[]{Integer.valueOf(buffer)});
      }
   }
}
