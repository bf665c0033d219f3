/*
 * Immutable holder for a single int, fixed at construction.
 */
package miteren;

public final class IndexHolder
{
	public final int value;

	public IndexHolder(int index)
	{
		value = index;
	}
}
