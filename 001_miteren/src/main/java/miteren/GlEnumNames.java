package miteren;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The names of GL enum values, for messages about unhandled ones.
 */
public class GlEnumNames
{
	private static final String[] CLASSES = {"GL11", "GL12", "GL13", "GL14", "GL15", "GL20", "GL21", "GL30",
			"ARBFramebufferObject", "ARBShaderObjects"};

	/**
	 * One row per value: the value in decimal, then every constant name that has it, read from the
	 * LWJGL classes.
	 */
	public static String[][] createNames()
	{
		Map<Integer, List<String>> names = new TreeMap<Integer, List<String>>();
		for (String name : CLASSES)
		{
			Class owner;
			try
			{
				owner = Class.forName("org.lwjgl.opengl." + name, false, GlEnumNames.class.getClassLoader());
			}
			catch (ClassNotFoundException e)
			{
				continue;
			}
			for (Field field : owner.getFields())
			{
				if (field.getType() != int.class || !Modifier.isStatic(field.getModifiers())) continue;
				try
				{
					int value = field.getInt(null);
					List<String> row = names.get(value);
					if (row == null) names.put(value, row = new ArrayList<String>());
					if (!row.contains(field.getName())) row.add(field.getName());
				}
				catch (IllegalAccessException e)
				{
					throw new RuntimeException(e);
				}
			}
		}
		String[][] table = new String[names.size()][];
		int i = 0;
		for (Map.Entry<Integer, List<String>> entry : names.entrySet())
		{
			List<String> row = entry.getValue();
			row.add(0, entry.getKey().toString());
			table[i++] = row.toArray(new String[0]);
		}
		return table;
	}
}
