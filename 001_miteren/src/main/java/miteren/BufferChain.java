/*
 * Tracks a chain of byte buffers written in length-prefixed segments. lengthPos marks where the
 * current segment's length int sits. Each segment end either writes that length
 * (writeSegmentLength) or checks a length already written (verifySegmentLength), then moves
 * lengthPos to the buffer position and publishes endPosition as baseOffset plus that position.
 * Both segment ends call GlLogger.flushPending afterwards. The constructor queues the first buffer
 * and attaches the chain to GlLogger.
 */
package miteren;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class BufferChain
{
    public final BlockingQueue bufferQueue = new ArrayBlockingQueue(16);
    public ByteBuffer          buffer      = GL.newBuffer();
    public int                 lengthPos;
    public long                baseOffset;
    public int                 partCount;
    /**
     * Volatile, so other threads reading it see the latest published segment end.
     */
    public volatile long       endPosition;
    public long                lastFlush;
    public boolean             dirty;
    public boolean             finished;

    /**
     * Computed once; the checks below run only when assertions are enabled for this class.
     */
    static final boolean assertionsOff = !BufferChain.class.desiredAssertionStatus();

    public static final BlockingQueue    freeBuffers = new ArrayBlockingQueue(64);
    public static final Map              registry    = new ConcurrentHashMap();
    public static final AtomicInteger    idCounter   = new AtomicInteger();
    public static final ArrayList        allBuffers  = new ArrayList();

    public BufferChain()
    {
        this.bufferQueue.add(this.buffer);
        GlLogger.attachBuffer(this);
    }

    public static void writeSegmentLength(BufferChain bufferChain)
    {
        int prevBytePos = bufferChain.buffer.position();
        int numWrittenBytes = prevBytePos - bufferChain.lengthPos;

        // A segment must span at least 8 bytes, and that count includes its own length int.
        if (!assertionsOff && numWrittenBytes < 8)
        {
            throw new AssertionError();
        }

        // The absolute putInt leaves the position alone. Example: lengthPos 0 and position 24
        // write 24 at offset 0, and the next segment's length goes at 24.
        bufferChain.buffer.putInt(bufferChain.lengthPos, numWrittenBytes);
        bufferChain.lengthPos = prevBytePos;
        bufferChain.endPosition = bufferChain.baseOffset + prevBytePos;
        GlLogger.flushPending();
    }

    public static void verifySegmentLength(BufferChain bufferChain)
    {
        int numWrittenBytes = bufferChain.buffer.position() - bufferChain.lengthPos;

        if (!assertionsOff && bufferChain.buffer.getInt(bufferChain.lengthPos) != numWrittenBytes)
        {
            throw new AssertionError();
        }

        bufferChain.lengthPos = bufferChain.buffer.position();
        bufferChain.endPosition = bufferChain.baseOffset + bufferChain.lengthPos;
        GlLogger.flushPending();
    }
}
