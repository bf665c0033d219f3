package miteren;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Shared static helpers.
 */

public final class FcUtils
{
	// ---- tables: ObjectHashMap, ArrayHashMap, ObjectIntMap, ObjectHashSet and IntList, their
	// cursors and iterators (slot search and shifting are MiscUtil's) ----

	public static Object freeKey()
	{
		return null;
	}

	public static Object nullMarker()
	{
		return null;
	}

	public static Object[] keysOf(ObjectHashMap map)
	{
		return map.keys;
	}

	public static void advance(SlotIterator it)
	{
		it.nextIndex = MiscUtil.occupiedFrom(it.set.keys, it.lastIndex + 1);
	}

	public static Object removeAt(ObjectHashMap map, int slot)
	{
		if (map.keys[slot] == null)
			return null;
		Object old = map.values[slot];
		MiscUtil.shiftOut(map.keys, map.hashes, null, map.values, slot);
		--map.size;
		return old;
	}

	public static int findSlot(ArrayHashMap map, Object key)
	{
		return MiscUtil.slotIn(map.keys, null, key, key.hashCode());
	}

	public static void rehash(ArrayHashMap map)
	{
		Object[] keys = map.keys;
		map.keys = new Object[keys.length << 1];
		map.values = MiscUtil.moveAll(keys, null, map.values, map.keys, null);
	}

	public static Object removeAt(ArrayHashMap map, int slot)
	{
		if (map.keys[slot] == null)
			return null;
		Object old = map.values[slot];
		MiscUtil.shiftOut(map.keys, null, null, map.values, slot);
		--map.size;
		return old;
	}

	/**
	 * The slot array of the map, which marks occupied slots (values may be null).
	 */
	public static Object[] valuesOf(ArrayHashMap map)
	{
		return map.keys;
	}

	public static void advanceCursor(ArrayCursor it)
	{
		it.nextIndex = MiscUtil.occupiedFrom(it.map.keys, it.lastIndex + 1);
	}

	public static Object[] getValues(ObjectIntMap map)
	{
		return map.values;
	}

	public static Object getDefaultValue(ObjectIntMap map)
	{
		return null;
	}

	public static void advance(ArrayIterator2 it)
	{
		it.index = MiscUtil.occupiedFrom(it.owner.values, it.lastIndex + 1);
	}

	public static void removeAt(ObjectIntMap map, int slot)
	{
		if (map.values[slot] != null)
		{
			MiscUtil.shiftOut(map.values, null, map.hashes, null, slot);
			--map.size;
		}
	}

	/**
	 * A snapshot of the key/int pairs.
	 */
	public static Set entrySet(ObjectIntMap map)
	{
		Set entries = new LinkedHashSet();
		for (int i = 0; i < map.values.length; ++i)
			if (map.values[i] != null)
				entries.add(new java.util.AbstractMap.SimpleImmutableEntry(map.values[i], map.hashes[i]));
		return entries;
	}

	public static Object nextElement(ElementIterator it)
	{
		MiscUtil.ensureNext(it);
		int slot = MiscUtil.nextSlot(it);
		return MiscUtil.entry(it.source, it.source.keys[slot], it.source.values[slot]);
	}

	public static Object nextValue(ForwardIterator it)
	{
		MiscUtil.ensureNext(it);
		return it.owner2.keys[MiscUtil.nextSlot(it)];
	}

	public static Object nextElement(ModelIterator it)
	{
		MiscUtil.ensureNext(it);
		Object element = it.source.table[it.lastIndex = it.nextIndex];
		it.nextIndex = MiscUtil.occupiedFrom(it.source.table, it.lastIndex + 1);
		return element;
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
	// ---- Block-state bit fields ----

	/**
	 * Values a bit field wide enough for count values can hold: the power of two at least count
	 * (1 for 1, 4 for 3).
	 */
	public static int alignedSize(int count)
	{
		return count <= 1 ? 1 : Integer.highestOneBit(count - 1) << 1;
	}

	// ---- mod container and mod detection ----

	public static boolean isClientSide()
	{
		return miteren.launch.Launcher.isClient();
	}

	/**
	 * The declared field, made accessible; a missing one gives null unless required is set.
	 */
	public static Field getField(Class owner, String name, boolean required)
	{
		try
		{
			Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			return field;
		}
		catch (NoSuchFieldException e)
		{
			if (required)
				throw new RuntimeException(e);
			return null;
		}
	}

	public static void setField(Field field, Object instance, Object value)
	{
		try
		{
			field.set(instance, value);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}


	/**
	 * The field of the named class, or null when the class or field is missing.
	 */
	public static Field findField(String className, String name)
	{
		try
		{
			return getField(Class.forName(className, false, FcUtils.class.getClassLoader()), name, false);
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
	}

	/**
	 * Whether the mod's marker class can be found, without loading it.
	 */
	public static boolean isModLoaded(KnownMod mod)
	{
		ClassLoader loader = FcUtils.class.getClassLoader();
		return (loader != null ? loader : ClassLoader.getSystemClassLoader()).getResource(mod.className.replace('.', '/') + ".class") != null;
	}

	// ---- light engine ----

	/**
	 * The chunk that stands for a missing neighbour in a ChunkBlockAccess grid.
	 */
	public static Object makePlaceholder(net.minecraft.world.chunk.Chunk chunk)
	{
		return chunk;
	}

	// GL recorders: int sets, tables and maps (IntList, IntOpenTable, ObjectIntMap)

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
			table.table = java.util.Arrays.copyOf(table.table, MiscUtil.tableSize(table.size + count));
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
