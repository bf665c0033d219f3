/*
 * Immutable pair of ints x and y, with no equality override.
 */
package miteren;

public final class IntPair2
{
	public final int x;
	public final int y;

	public IntPair2(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
