/*
 * Holds an array reference and an offset, and renders its entries as text by asking MiscUtil for
 * their count, each entry's kind and, for kind 3, its name.
 */
package miteren;

public final class ByteSpan
{
	public final byte[] bytes;
	public final int offset;
	@Override
	public final String toString()
	{
		int n = MiscUtil.entryCount(this);
		// 2n is only a starting capacity; names longer than one character grow the builder.
		StringBuilder builder = new StringBuilder(n << 1);
		for(int i = 0; i < n; i++)
		{
			switch(MiscUtil.entryKind(this, i))
			{
				case 0:
					builder.append('[');
					break;
				case 1:
					builder.append('.');
					break;
				case 2:
					builder.append('*');
					break;
				case 3:
					builder.append(MiscUtil.entryName(this, i)).append(';');
					break;
				default:
					throw new AssertionError();
			}
		}
		return builder.toString();
	}
	public ByteSpan(byte[] bytes, int offset)
	{
		this.bytes = bytes;
		this.offset = offset;
	}
}
