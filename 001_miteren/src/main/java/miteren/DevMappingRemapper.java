/*
 * Translates field, method and class names through MappingTable. A name comes back unchanged when
 * the relevant table is empty or null, when the owner is a java/ class, or, for methods, when the
 * owner is an array type.
 */
package miteren;

final class DevMappingRemapper extends NameRemapper
{

    public DevMappingRemapper()
    {
    }

    public DevMappingRemapper(byte b)
    {
        this();
    }

    public final String mapFieldName(String owner, String name)
    {
        // isRemapping() compared with the prefix test selects which names get mapped: with
        // remapping on, only names that do not start with field_ are mapped; with it off, only
        // field_ names are.
        if (!MappingTable.fieldNames().isEmpty() && MappingTable.isRemapping() != name.startsWith("field_") && !owner.startsWith("java/"))
        {
            return MappingTable.mapField(this, owner, name);
        } else
        {
            return name;
        }
    }

    public final String mapMethodName(String owner, String name, String descriptor)
    {
        if (!MappingTable.methodNames().isEmpty() && MappingTable.isRemapping() != name.startsWith("func_") && !owner.startsWith("java/") && !owner.startsWith("["))
        {
            return MappingTable.mapMethod(owner, name, descriptor);
        } else
        {
            return name;
        }
    }

    public final String mapClassName(String name)
    {
        if (MappingTable.classMappings() == null)
        {
            return name;
        }
        String mappedName;
        if ((mappedName = (String)MappingTable.classMappings().get(name)) != null)
        {
            return mappedName;
        }
        // fall back to the nearest mapped outer class for nested classes
        for (int i = name.lastIndexOf('$'); i > 0; i = name.lastIndexOf('$', i - 1))
        {
            String mapped;
            if ((mapped = (String)MappingTable.classMappings().get(name.substring(0, i))) != null)
            {
                return mapped.concat(name.substring(i));
            }
        }

        return name;
    }
}
