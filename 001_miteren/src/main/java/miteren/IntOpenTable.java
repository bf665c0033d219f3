/*
 * An int array table sized by MiscUtil.tableSize from at least 4 entries, with size and modCount
 * left for callers to maintain.
 */
package miteren;

public class IntOpenTable
{
    static final boolean assertionsOff = !IntOpenTable.class.desiredAssertionStatus();

    public IntOpenTable(int n)
    {
        this.table = new int[MiscUtil.tableSize(Math.max(n, 4))];
    }

    public int[] table;
    public int   size;
    public int   modCount;
}
