package miteren;

/**
 * Base functionality for translation of names; by default every name maps to itself.
 */
public abstract class NameRemapper
{
    /** map a class's internal name */
    public String mapClassName(String src)
    {
        return src;
    }

    /** map a field name */
    public String mapFieldName(String fieldOwner, String src)
    {
        // fieldOwner is unused by default; overrides may use it to tell apart fields with the same
        // name.
        return src;
    }

    /** map a method name */
    public String mapMethodName(String methodOwner, String name, String descriptor)
    {
        return name;
    }
}
