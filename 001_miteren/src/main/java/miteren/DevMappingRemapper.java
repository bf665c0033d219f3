package miteren;

final class DevMappingRemapper extends NameRemapper
{

    public DevMappingRemapper()
    {
    }

    /**
     * The byte argument is ignored.
     */
    public DevMappingRemapper(byte b)
    {
        this();
    }

    public final String mapFieldName(String s, String s1)
    {
        // Maps only when field names are loaded, the field_ prefix disagrees with the remapping
        // direction, and the owner is not a java/ class.
        if (!MappingTable.fieldNames().isEmpty() && MappingTable.isRemapping() != s1.startsWith("field_") && !s.startsWith("java/"))
        {
            return MappingTable.mapField(this, s, s1);
        } else
        {
            return s1;
        }
    }

    public final String mapMethodName(String s, String s1, String s2)
    {
        // Same rule for methods with the func_ prefix. Array owners starting with [ are also left
        // alone.
        if (!MappingTable.methodNames().isEmpty() && MappingTable.isRemapping() != s1.startsWith("func_") && !s.startsWith("java/") && !s.startsWith("["))
        {
            return MappingTable.mapMethod(s, s1, s2);
        } else
        {
            return s1;
        }
    }

    public final String mapClassName(String s)
    {
        if (MappingTable.classMappings() == null)
        {
            return s;
        }
        String s1;
        if ((s1 = (String)MappingTable.classMappings().get(s)) != null)
        {
            return s1;
        }
        // fall back to the nearest mapped outer class for nested classes
        for (int i = s.lastIndexOf('$'); i > 0; i = s.lastIndexOf('$', i - 1))
        {
            String mapped;
            if ((mapped = (String)MappingTable.classMappings().get(s.substring(0, i))) != null)
            {
                // For a/B$C$D, a/B$C is tried before a/B. With a/B mapped to x/Y the result is
                // x/Y$C$D. A leading $ is never split.
                return mapped.concat(s.substring(i));
            }
        }

        return s;
    }
}
