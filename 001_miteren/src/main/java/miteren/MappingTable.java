package miteren;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class-load hooks' tables: by side, the class goes on without the members that belong to the
 * other side; for deobfuscation, the names RemapConfig reads (SRG to development names).
 */
final class MappingTable
{
	/**
	 * Hands the class on to next without the fields and methods marked SideOnly for a side other
	 * than SideOnlyTransformer.SIDE_NAME: SideOnlyClassVisitor holds each member back until its marker is known,
	 * and refuses a class so marked.
	 */
	static ClassVisitorBase sideOnlyFilter(String name, final ClassVisitorBase next)
	{
		return new SideOnlyClassVisitor(next);
	}

	/**
	 * A SideOnly annotation's values are the key "value" and its enum constant as {descriptor, name}.
	 */
	static boolean isOtherSide(List annotations)
	{
		for (int i = 0; annotations != null && i < annotations.size(); i++)
		{
			ValueCollector an = (ValueCollector) annotations.get(i);
			if (an.name.equals(SideOnlyTransformer.SIDE_ONLY_DESCRIPTOR) && an.values != null)
			{
				return !((String[]) an.values.get(1))[1].equals(SideOnlyTransformer.SIDE_NAME);
			}
		}
		return false;
	}

	static final Map<String, String> classes = new HashMap<String, String>();
	static final Map<String, String> fields = new HashMap<String, String>();
	static final Map<String, String> methods = new HashMap<String, String>();

	/**
	 * Class names by internal name, or null while no class is mapped.
	 */
	static Map classMappings()
	{
		return classes.isEmpty() ? null : classes;
	}

	static Map fieldNames()
	{
		return fields;
	}

	static Map methodNames()
	{
		return methods;
	}

	/**
	 * False: the table maps from SRG names (field_, func_) to development names, so those are the
	 * names it maps.
	 */
	static boolean isRemapping()
	{
		return false;
	}

	/**
	 * SRG member names are unique in the game, so the name alone finds the mapped one.
	 */
	static String mapField(NameRemapper remapper, String owner, String name)
	{
		String mapped = fields.get(name);
		return mapped == null ? name : mapped;
	}

	static String mapMethod(String owner, String name, String desc)
	{
		String mapped = methods.get(name);
		return mapped == null ? name : mapped;
	}
}
