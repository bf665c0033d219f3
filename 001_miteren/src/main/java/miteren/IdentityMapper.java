package miteren;

/**
 * Every map call returns its name argument unchanged; owners and descriptors are ignored.
 */
final class IdentityMapper
    implements Remapper
{

    public IdentityMapper()
    {
    }

    public final String map(String s, String s1, String s2)
    {
        return s1;
    }

    public final String map(String s, String s1)
    {
        return s1;
    }

    public final String map(String s)
    {
        return s;
    }
}
