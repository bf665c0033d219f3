package miteren;

/**
 * Public mutable fields with no checks; any string may be null.
 */
public final class MemberInfo3
{
    public String name;
    public String owner;
    public String descriptor;
    public int tag;

    public MemberInfo3(String name, String owner, String descriptor, int tag)
    {
        this.name = name;
        this.owner = owner;
        this.descriptor = descriptor;
        this.tag = tag;
    }
}
