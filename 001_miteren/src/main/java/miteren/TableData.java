/*
 * Immutable holder grouping four arrays: nested int arrays, ints, offsets and longs. The arrays
 * are stored by reference.
 */
package miteren;

final class TableData
{
	public final int[][] nested;
	public final int[] ints;
	public final int[] offsets;
	public final long[] longs;

	public TableData(int[][] nested, int[] ints, int[] offsets, long[] longs)
	{
		this.nested = nested;
		this.ints = ints;
		this.offsets = offsets;
		this.longs = longs;
	}
}
