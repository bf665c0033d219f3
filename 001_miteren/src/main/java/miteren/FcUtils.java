package miteren;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

/**
 * Shared helpers of the core.
 */
public final class FcUtils
{
	// settings: binding a parsed settings tree to the config classes

	public static void register(Class<? extends Annotation> annotation, Provider validator)
	{
		TypeRegistry.byClass.put(annotation, validator);
	}

	/**
	 * Binds the node to a value of the given type: a list takes the node's items, a map its named
	 * children, a class with FieldLabel fields the children named by those labels (into the given
	 * value, or a new instance), anything else the node's text. The result is checked against the
	 * constraint annotations on the field.
	 */
	public static Object bindValue(NamedNode node, Object value, Type type, Field field)
	{
		Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
		Object ret;

		try
		{
			if (List.class.isAssignableFrom(raw))
			{
				List<Object> list = new ArrayList<Object>();
				for (Object entry : node.entries)
				{
					list.add(bindValue((NamedNode) entry, null, typeArgument(type, 0), null));
				}
				ret = list;
			}
			else if (Map.class.isAssignableFrom(raw))
			{
				@SuppressWarnings("unchecked")
				Map<Object, Object> map = value != null ? (Map<Object, Object>) value : new HashMap<Object, Object>();
				for (Object tag : node.tags)
				{
					map.put(((NamedNode) tag).name, bindValue((NamedNode) tag, null, typeArgument(type, 1), null));
				}
				ret = map;
			}
			else if (node.text != null)
			{
				try
				{
					ret = parseValue(node.text, raw);
				}
				catch (IllegalArgumentException e)
				{
					throw new IllegalArgumentException("invalid value " + node.text + " for setting " + node.name, e);
				}
			}
			else
			{
				ret = value != null ? value : raw.getConstructor().newInstance();
				for (Field f : raw.getFields())
				{
					FieldLabel label = f.getAnnotation(FieldLabel.class);
					if (label == null || Modifier.isStatic(f.getModifiers()))
					{
						continue;
					}
					for (Object tag : node.tags)
					{
						if (label.name().equals(((NamedNode) tag).name))
						{
							f.setAccessible(true);
							f.set(ret, bindValue((NamedNode) tag, f.get(ret), f.getGenericType(), f));
						}
					}
				}
			}
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalArgumentException("can't bind setting " + node.name, e);
		}

		if (field != null)
		{
			for (Annotation ann : field.getAnnotations())
			{
				Provider validator = (Provider) TypeRegistry.byClass.get(ann.annotationType());
				if (validator != null && !validator.matches(ann, ret))
				{
					throw new IllegalArgumentException("invalid value " + node.text + " for setting " + node.name);
				}
			}
		}

		return ret;
	}

	private static Type typeArgument(Type type, int index)
	{
		return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[index] : String.class;
	}

	/**
	 * Enums parse through their static Converter if they declare one, else by constant name.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object parseValue(String text, Class<?> type) throws ReflectiveOperationException
	{
		if (type == String.class) return text;
		if (type == int.class || type == Integer.class) return Integer.valueOf(text);
		if (type == long.class || type == Long.class) return Long.valueOf(text);
		if (type == double.class || type == Double.class) return Double.valueOf(text);
		if (type == float.class || type == Float.class) return Float.valueOf(text);
		if (type == boolean.class || type == Boolean.class)
		{
			if (!text.equals("true") && !text.equals("false")) throw new IllegalArgumentException("not a boolean: " + text);
			return Boolean.valueOf(text);
		}
		if (type.isEnum())
		{
			for (Field f : type.getFields())
			{
				if (Modifier.isStatic(f.getModifiers()) && Converter.class.isAssignableFrom(f.getType()))
				{
					return ((Converter) f.get(null)).fromChars(text);
				}
			}
			return Enum.valueOf((Class) type, text);
		}
		throw new IllegalArgumentException("unsupported setting type " + type.getName());
	}

	// block states: bit fields of packed property values

	/**
	 * Values a bit field wide enough for count values can hold: the power of two at least count
	 * (1 for 1, 4 for 3).
	 */
	public static int alignedSize(int count)
	{
		return count <= 1 ? 1 : Integer.highestOneBit(count - 1) << 1;
	}

	// GL recorders: int sets, tables and maps (IntList, IntOpenTable, ObjectIntMap)

	/**
	 * The smallest power of two that holds n, at least 1.
	 */
	public static int tableSizeFor(int n)
	{
		return n <= 1 ? 1 : Integer.highestOneBit(n - 1) << 1;
	}

	public static int tableSize(int n)
	{
		return tableSizeFor(n);
	}

	public static int roundUp(int n)
	{
		return tableSizeFor(n);
	}

	/**
	 * Slots for expected entries at a load factor of loadTenths/10.
	 */
	public static int capacityFor(int expected, int loadTenths)
	{
		return (int)Math.ceil(expected * 10.0 / loadTenths);
	}

	public static int smoothLoadFactor(int expected, int loadTenths)
	{
		return capacityFor(expected, loadTenths);
	}

	/**
	 * The entries of an ObjectIntMap: each non-null key in values with the int at the same index.
	 */
	public static Set entrySet(ObjectIntMap map)
	{
		Set entries = new LinkedHashSet();
		for (int i = 0; i < map.values.length; i++)
		{
			if (map.values[i] != null)
			{
				entries.add(new AbstractMap.SimpleEntry(map.values[i], map.hashes[i]));
			}
		}
		return entries;
	}

	/**
	 * IntList holds a set of ints in elements[0..size).
	 */
	public static boolean contains(IntList list, int value)
	{
		for (int i = 0; i < list.size; i++)
		{
			if (list.elements[i] == value) return true;
		}
		return false;
	}

	/**
	 * Adds value unless present; returns true when it was added.
	 */
	public static boolean add(IntList list, int value)
	{
		if (contains(list, value)) return false;
		if (list.size == list.elements.length)
		{
			list.elements = java.util.Arrays.copyOf(list.elements, list.elements.length << 1);
		}
		list.elements[list.size++] = value;
		return true;
	}

	/**
	 * Removes value if present; returns true when it was removed.
	 */
	public static boolean remove(IntList list, int value)
	{
		for (int i = 0; i < list.size; i++)
		{
			if (list.elements[i] == value)
			{
				list.elements[i] = list.elements[--list.size];
				return true;
			}
		}
		return false;
	}

	public static IntIterator intIterator(final IntList list)
	{
		return new IntIterator()
		{
			int index;

			@Override
			public boolean hasNext()
			{
				return index < list.size;
			}

			@Override
			public int nextInt()
			{
				if (index >= list.size) throw new NoSuchElementException();
				return list.elements[index++];
			}
		};
	}

	public static Object lookup(Int2ObjectOpenHashMap map, int key)
	{
		return map.get(key);
	}

	public static Object find(Int2ObjectOpenHashMap map, int key)
	{
		return map.get(key);
	}

	public static boolean containsKey(Int2ObjectOpenHashMap map, int key)
	{
		return map.containsKey(key);
	}

	/**
	 * Returns the previous value, or null.
	 */
	public static Object putEntry(Int2ObjectOpenHashMap map, int key, Object value)
	{
		return map.put(key, value);
	}

	/**
	 * IntOpenTable as a sorted pool of free ids in table[0..size).
	 */
	public static int length(IntOpenTable table)
	{
		return table.size;
	}

	public static int elementAt(IntOpenTable table, int index)
	{
		if (index >= table.size) throw new IndexOutOfBoundsException(index + " >= " + table.size);
		return table.table[index];
	}

	/**
	 * Takes count ids starting at index pos out of the pool and returns the first of them.
	 */
	public static int allocateRange(IntOpenTable table, int pos, int count)
	{
		int first = elementAt(table, pos);
		elementAt(table, pos + count - 1);
		System.arraycopy(table.table, pos + count, table.table, pos, table.size - pos - count);
		table.size -= count;
		table.modCount++;
		return first;
	}

	/**
	 * Appends ids first..first+count-1 after the pool's last entry.
	 */
	public static void addRange(IntOpenTable table, int first, int count)
	{
		if (table.size + count > table.table.length)
		{
			table.table = java.util.Arrays.copyOf(table.table, tableSize(table.size + count));
		}
		for (int i = 0; i < count; i++)
		{
			table.table[table.size++] = first + i;
		}
		table.modCount++;
	}

	public static int min(int a, int b)
	{
		return Math.min(a, b);
	}

	public static double clampDepth(double depth)
	{
		return depth < 0 ? 0 : depth > 1 ? 1 : depth;
	}
}
