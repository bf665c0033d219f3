/*
 * Holds a stack of 4x4 double matrices stored column by column in values, with bufferOffset giving
 * where toString reads its matrix, plus an optional byte buffer. The copy constructor copies only
 * the leading part of values and, when the source owns a non-empty buffer, the bytes written to
 * it.
 */
package miteren;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class MatrixStack
{
	public boolean  dirty;
    public double[] values;
    public int  dataOffset;
    
    public MatrixStack(MatrixStack src)
    {
    	// The copy length is the smaller of 16 doubles per row and bufferOffset+32 passed through
    	// alignUp; with height 2 it is at most 32.
    	final int count = Math.min(
    			(src.height << 4),
    			MiscUtil.alignUp(src.bufferOffset+32, 128));
    	this.values = Arrays.copyOf(src.values, count);
    	this.bufferOffset = src.bufferOffset;
    	this.mode	 = src.mode;
    	this.height  = src.height;
    	
    	this.ownsBuffer = true;
    	this.dirty = src.dirty;
    	if (src.ownsBuffer
    	&&  src.buffer.position() > 0)
    	{
    		this.buffer = ByteBuffer.allocate(src.buffer.position()+512);
    		// After put, the source position is back at its old value, and restoring the limit to
    		// capacity lets it keep writing; the copy gets 512 spare bytes.
    		src.buffer.flip();
            this.buffer.put(src.buffer);
    		src.buffer.limit(src.buffer.capacity());
        }
    }
    
    
	@Override public String toString()
    {
        StringBuilder buf = new StringBuilder(128);
        for (int row = 0; row < 4; row++)
        {
            if (row != 0) buf.append('\n');
            for (int col = 0; col < 4; col++)
            {
                if (col != 0) buf.append(' ');
                	// values are stored column by column
                	buf.append(String.format("%.4f",
                		this.values[this.bufferOffset+(col<<2)+row]
                ))       ;
            }
        }
		return buf.toString();
	}
	
	public static final double[] scratch = new double[16];
	
	public final	int  mode;
	public final	int height;
    
    public static final ByteBuffer EMPTY_BUFFER = ByteBuffer.allocate(0);
    
    public int        bufferOffset;
    public ByteBuffer buffer = EMPTY_BUFFER;
    
	public final boolean ownsBuffer;
	
	public MatrixStack(int mode, int rowCount)
	{
		// Only rowCount is checked, and mode is stored as given.
		if (rowCount <= 0)
		{
			throw new IllegalArgumentException();
		}
		this.mode  =  mode;
		this.height =  rowCount;
		this.ownsBuffer = false;
		// Storage is capped at eight matrices: rowCount 10 allocates 128 doubles.
		this.values = new double[16
									* Math.min(rowCount, 8)];
		
		GL.loadIdentity(this);
	}
}
