/*
 * Holds a six-slot NamedEntry array plus a count of the used slots, both managed by callers.
 */
package miteren;

final class AttributeSet
{
    public NamedEntry[] slots = new NamedEntry[6];
    public int          count;

    public AttributeSet()
    {
    }
}
