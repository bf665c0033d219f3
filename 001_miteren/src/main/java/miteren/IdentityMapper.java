/*
 * A Remapper whose three map overloads all return the name argument unchanged and ignore the owner
 * and descriptor.
 */
package miteren;

final class IdentityMapper
    implements Remapper
{

    public IdentityMapper()
    {
    }

    public final String map(String owner, String name, String desc)
    {
        return name;
    }

    public final String map(String owner, String name)
    {
        return name;
    }

    public final String map(String name)
    {
        return name;
    }
}
