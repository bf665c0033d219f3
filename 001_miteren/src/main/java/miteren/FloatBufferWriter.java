package miteren;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Writes results into a FloatBuffer sink at its current position. No handler leaves the position
 * moved, and all return null.
 */
final class FloatBufferWriter extends OperandHandler {
    @Override
    @RuntimeMarker
    public final Object handleState(
            final RenderState state,
            final int name,
            final Object sink
    ) {
        final FloatBuffer buffer = (FloatBuffer) sink;
        final BufferChain chain = state.owner;
        final ByteBuffer args = GL.beginCommand(chain, GLCommand.GL11_GET_FLOAT_ARRAY, 12);
        args.putInt(name);
        // Requests at most 16 ints (4 << 2), or fewer if the sink has less room.
        args.putInt(Math.min(buffer.remaining(), 4 << 2));
        // The sink's position is saved and restored, so the copied result sits at the old
        // position. If the result exceeds the remaining space, put throws BufferOverflowException.
        int outerOffset = buffer.position();
        FloatBuffer innerBuffer = (FloatBuffer) GL.awaitResult(GL.readReply(chain));
        buffer.put(innerBuffer);
        buffer.position(outerOffset);
        return null;
    }

    @Override
    public final Object handleInts(
            int x,
            int y,
            int z,
            int w,
            Object sink
    ) {
        final FloatBuffer buffer = (FloatBuffer) sink;
        // All four values need room. Otherwise this throws before anything is written.
        if (4 > buffer.remaining())
            throw new BufferOverflowException();
        final int p = buffer.position();
        buffer.put(p, x);
        buffer.put(p + 1, y);
        buffer.put(p + 2, z);
        buffer.put(p + 3, w);
        return null;
    }

    @Override
    public final Object handleFlag(boolean flag, Object sink) {
        final FloatBuffer buffer = (FloatBuffer) sink;
        if (1 > buffer.remaining())
            throw new BufferOverflowException();
        // The flag is stored as 1 or 0.
        buffer.put(buffer.position(), flag ? 1f : 0f);
        return null;
    }

    @Override
    public final Object handleIndex(int index, Object sink) {
        final FloatBuffer buffer = (FloatBuffer) sink;
        if (1 > buffer.remaining())
            throw new BufferOverflowException();
        buffer.put(buffer.position(), index);
        return null;
    }

    @Override
    public final Object handleDoubles(double[] array, int off, Object sink) {
        final FloatBuffer buffer = (FloatBuffer) sink;
        // Converts a block of 16 doubles starting at off, so array needs at least off + 16
        // elements.
        if (16 > buffer.remaining())
            throw new BufferOverflowException();
        final int p = buffer.position();
        for (int i = 0; i < 16; i++)
            buffer.put(p + i, (float) array[off + i]);
        return null;
    }

    public FloatBufferWriter() {
    }

    @Override
    public final Object defaultValue() {
        return null;
    }
}
