package miteren;

final class NeighborSlots
{
    /**
     * Capacity is fixed at six entries; nothing here grows the array.
     */
    public NamedEntry[] slots = new NamedEntry[6];
    public int          count;

    public NeighborSlots()
    {
    }
}
