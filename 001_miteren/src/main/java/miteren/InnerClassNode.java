package miteren;

/**
 * An inner class entry. Public mutable fields with no checks; any string may be null.
 */
public final class InnerClassNode
{
    public String name;
    public String outerName;
    public String innerName;
    public int access;

    public InnerClassNode(String name, String outerName, String innerName, int access)
    {
        this.name = name;
        this.outerName = outerName;
        this.innerName = innerName;
        this.access = access;
    }
}
