/*
 * Static wrappers around LWJGL's BufferUtils, which allocates direct NIO buffers in native byte
 * order.
 */
package miteren;

import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;

@RuntimeMarker
public class BufferFactory {

    public BufferFactory() {
    }

    /**
     * Capacity counts elements, not bytes.
     */
    public static IntBuffer createIntBuffer(final int capacity) {
        return BufferUtils.createIntBuffer(capacity);
    }

    public static ByteBuffer createByteBuffer(final int capacity) {
        return BufferUtils.createByteBuffer(capacity);
    }

    public static DoubleBuffer createDoubleBuffer(final int capacity) {
        return BufferUtils.createDoubleBuffer(capacity);
    }

    public static FloatBuffer createFloatBuffer(final int capacity) {
        return BufferUtils.createFloatBuffer(capacity);
    }

}
