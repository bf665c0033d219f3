/*
 * Pairs a byte array with a count of used bytes; the array constructor keeps the given array
 * itself, uncopied.
 */
package miteren;

public final class ByteBuf
{
	public byte[] data;
	public int length;

	public ByteBuf()
	{
		data = new byte[64];
	}

	public ByteBuf(int size)
	{
		data = new byte[size];
	}

	public ByteBuf(byte[] b)
	{
		data = b;
		length = b.length;
	}
}
