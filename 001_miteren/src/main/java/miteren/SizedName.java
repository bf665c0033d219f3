/*
 * Pairs an immutable name with a private size that starts at 8.
 */
package miteren;

public final class SizedName
{
    private int size = 8;
    public final String name;

    public SizedName(String name)
    {
        this.name = name;
    }
}
