/*
 * Pairs an index with a ByteBuffer, both fixed at construction.
 */
package miteren;

import java.nio.ByteBuffer;

class BufferEntry
{
    public final int         index;
    public final ByteBuffer  data;

    public BufferEntry(int index, ByteBuffer data)
    {
        this.index   = index;
        this.data    = data;
    }
}
