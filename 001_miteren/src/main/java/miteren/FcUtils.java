package miteren;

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
import java.util.ListIterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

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
		return map.keys;
	}

	public static Object getDefaultValue(ObjectIntMap map)
	{
		return null;
	}

	public static void advance(ObjectIntMapIterator it)
	{
		it.index = MiscUtil.occupiedFrom(it.owner.keys, it.lastIndex + 1);
	}

	public static void removeAt(ObjectIntMap map, int slot)
	{
		if (map.keys[slot] != null)
		{
			MiscUtil.shiftOut(map.keys, null, map.values, null, slot);
			--map.size;
		}
	}

	/**
	 * A snapshot of the key/int pairs.
	 */
	public static Set entrySet(ObjectIntMap map)
	{
		Set entries = new LinkedHashSet();
		for (int i = 0; i < map.keys.length; ++i)
			if (map.keys[i] != null)
				entries.add(new java.util.AbstractMap.SimpleImmutableEntry(map.keys[i], map.values[i]));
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

	public static Object nextElement(ObjectHashSetIterator it)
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

	// bytecode kit: class file reads, node lists, frames, types

	public static int readUnsignedShort(ClassFileReader reader, int offset)
	{
		byte[] b = reader.data;
		return ((b[offset] & 0xFF) << 8) | (b[offset + 1] & 0xFF);
	}

	public static short readShort(ClassFileReader reader, int offset)
	{
		return (short) readUnsignedShort(reader, offset);
	}

	public static int readInt(ClassFileReader reader, int offset)
	{
		byte[] b = reader.data;
		return ((b[offset] & 0xFF) << 24) | ((b[offset + 1] & 0xFF) << 16) | ((b[offset + 2] & 0xFF) << 8) | (b[offset + 3] & 0xFF);
	}

	/**
	 * The Utf8 constant whose pool index is stored at offset, decoded from its modified UTF-8 form.
	 */
	public static String readUtf8(ClassFileReader reader, int offset, char[] buf)
	{
		int item = readUnsignedShort(reader, offset);
		if (item == 0)
		{
			return null;
		}
		int pos = reader.itemOffsets[item];
		int end = pos + 2 + readUnsignedShort(reader, pos);
		byte[] b = reader.data;
		int len = 0;
		for (pos += 2; pos < end; )
		{
			int c = b[pos++];
			if ((c & 0x80) == 0)
			{
				buf[len++] = (char) (c & 0x7F);
			}
			else if ((c & 0xE0) == 0xC0)
			{
				buf[len++] = (char) (((c & 0x1F) << 6) + (b[pos++] & 0x3F));
			}
			else
			{
				buf[len++] = (char) (((c & 0xF) << 12) + ((b[pos++] & 0x3F) << 6) + (b[pos++] & 0x3F));
			}
		}
		return new String(buf, 0, len);
	}

	/**
	 * The offset of the class's first attribute, just past its attribute count.
	 */
	public static int getAttributesOffset(ClassFileReader reader)
	{
		int pos = reader.endOffset + 8 + readUnsignedShort(reader, reader.endOffset + 6) * 2;
		// fields, then methods: each is 8 bytes of header and its attributes
		for (int members = 0; members < 2; members++)
		{
			for (int count = readUnsignedShort(reader, pos); count > 0; count--)
			{
				int attributes = readUnsignedShort(reader, pos + 8);
				pos += 8;
				for (; attributes > 0; attributes--)
				{
					pos += 6 + readInt(reader, pos + 4);
				}
			}
			pos += 2;
		}
		return pos + 2;
	}

	public static void append(InsnList list, Insn insn)
	{
		++list.cacheSize;
		if (list.last == null)
		{
			list.first = insn;
		}
		else
		{
			list.last.next = insn;
			insn.previous = list.last;
		}
		list.last = insn;
		list.cache = null;
		insn.index = 0;
	}

	public static void insertBefore(InsnList list, Insn location, Insn insn)
	{
		++list.cacheSize;
		Insn previous = location.previous;
		if (previous == null)
		{
			list.first = insn;
		}
		else
		{
			previous.next = insn;
		}
		location.previous = insn;
		insn.next = location;
		insn.previous = previous;
		list.cache = null;
		insn.index = 0;
	}

	public static void insertAfter(InsnList list, Insn location, Insn insn)
	{
		++list.cacheSize;
		Insn next = location.next;
		if (next == null)
		{
			list.last = insn;
		}
		else
		{
			next.previous = insn;
		}
		location.next = insn;
		insn.next = next;
		insn.previous = location;
		list.cache = null;
		insn.index = 0;
	}

	public static void removeInsn(InsnList list, Insn insn)
	{
		--list.cacheSize;
		Insn next = insn.next;
		Insn previous = insn.previous;
		if (next == null)
		{
			list.last = previous;
		}
		else
		{
			next.previous = previous;
		}
		if (previous == null)
		{
			list.first = next;
		}
		else
		{
			previous.next = next;
		}
		list.cache = null;
		insn.index = -1;
		insn.previous = null;
		insn.next = null;
	}

	public static void replaceInsn(InsnList list, Insn oldInsn, Insn newInsn)
	{
		Insn next = oldInsn.next;
		newInsn.next = next;
		if (next != null)
		{
			next.previous = newInsn;
		}
		else
		{
			list.last = newInsn;
		}
		Insn previous = oldInsn.previous;
		newInsn.previous = previous;
		if (previous != null)
		{
			previous.next = newInsn;
		}
		else
		{
			list.first = newInsn;
		}
		if (list.cache != null)
		{
			int index = oldInsn.index;
			list.cache[index] = newInsn;
			newInsn.index = index;
		}
		else
		{
			newInsn.index = 0;
		}
		oldInsn.index = -1;
		oldInsn.previous = null;
		oldInsn.next = null;
	}

	/**
	 * Numbers the nodes in list order and returns them as an array.
	 */
	public static Insn[] buildIndexCache(InsnList list)
	{
		Insn[] cache = new Insn[list.cacheSize];
		int index = 0;
		for (Insn insn = list.first; insn != null; insn = insn.next)
		{
			cache[index] = insn;
			insn.index = index++;
		}
		return cache;
	}

	public static Insn getInsn(InsnList list, int index)
	{
		if (index < 0 || index >= list.cacheSize)
		{
			throw new IndexOutOfBoundsException();
		}
		if (list.cache == null)
		{
			list.cache = buildIndexCache(list);
		}
		return list.cache[index];
	}

	public static int listSize(InsnList list)
	{
		return list.cacheSize;
	}

	public static Insn getLast(InsnList list)
	{
		return list.last;
	}

	public static Insn lastInsn(InsnList list)
	{
		return list.last;
	}

	public static Insn previousInsn(Insn insn)
	{
		return insn.previous;
	}

	public static int opcodeOf(Insn insn)
	{
		return insn.opcode;
	}

	public static LabelNode labelNode(Label label)
	{
		if (label.node == null)
		{
			label.node = new LabelNode(label);
		}
		return label.node;
	}

	public static LabelNode[] labelNodes(Label[] labels)
	{
		LabelNode[] nodes = new LabelNode[labels.length];
		for (int i = 0; i < labels.length; i++)
		{
			nodes[i] = labelNode(labels[i]);
		}
		return nodes;
	}

	/**
	 * Frame entries with the labels (uninitialized values) replaced by their nodes.
	 */
	public static Object[] toFrameObjects(Object[] values)
	{
		Object[] nodes = new Object[values.length];
		for (int i = 0; i < values.length; i++)
		{
			nodes[i] = values[i] instanceof Label ? labelNode((Label) values[i]) : values[i];
		}
		return nodes;
	}

	/**
	 * Frame entries back from a node's list, with nodes replaced by their labels.
	 */
	public static Object[] toArray(List values)
	{
		Object[] array = new Object[values.size()];
		for (int i = 0; i < array.length; i++)
		{
			Object value = values.get(i);
			array[i] = value instanceof LabelNode ? ((LabelNode) value).getLabel() : value;
		}
		return array;
	}

	/**
	 * The first n values, or an empty list for null.
	 */
	public static List listOf(int n, Object[] values)
	{
		List list = new ArrayList(n);
		for (int i = 0; values != null && i < n; i++)
		{
			list.add(values[i]);
		}
		return list;
	}

	public static List emptyList(int n)
	{
		return listOf(n, new Object[n]);
	}

	public static List toList(Object[] values)
	{
		return values == null ? new ArrayList(5) : listOf(values.length, values);
	}


	public static List toIntList(int[] values)
	{
		List list = new ArrayList(values == null ? 5 : values.length);
		for (int i = 0; values != null && i < values.length; i++)
		{
			list.add(values[i]);
		}
		return list;
	}

	/**
	 * Emits the node's instruction annotations after the node.
	 */
	public static void acceptAnnotations(Insn insn, MethodVisitor visitor)
	{
		for (int v = 0; v < 2; v++)
		{
			List annotations = v == 0 ? insn.visibleInsnAnnotations : insn.invisibleInsnAnnotations;
			for (int i = 0; annotations != null && i < annotations.size(); i++)
			{
				TypeAnnotationVisitor an = (TypeAnnotationVisitor) annotations.get(i);
				acceptAnnotation(an, visitor.visitInsnAnnotation(an.typeRef, an.typePath, an.name, v == 0));
			}
		}
	}

	/**
	 * Gives the copy the source's instruction annotations and returns the copy.
	 */
	public static <T extends Insn> T cloneAnnotations(T copy, Insn source)
	{
		copy.visibleInsnAnnotations = copyAnnotations(source.visibleInsnAnnotations);
		copy.invisibleInsnAnnotations = copyAnnotations(source.invisibleInsnAnnotations);
		return copy;
	}

	private static List copyAnnotations(List annotations)
	{
		if (annotations == null)
		{
			return null;
		}
		List copy = new ArrayList(annotations.size());
		for (Object an : annotations)
		{
			TypeAnnotationVisitor source = (TypeAnnotationVisitor) an;
			TypeAnnotationVisitor clone = new TypeAnnotationVisitor(source.typeRef, source.typePath, source.name);
			clone.values = source.values;
			copy.add(clone);
		}
		return copy;
	}




	/**
	 * Replays a collected annotation: its values in order (keyed when the collector has a name),
	 * nested annotations and arrays included.
	 */
	public static void acceptAnnotation(ValueCollector an, ChainedVisitor visitor)
	{
		if (visitor == null)
		{
			return;
		}
		List values = an.values;
		boolean keyed = an.name != null;
		for (int i = 0; values != null && i < values.size(); i += keyed ? 2 : 1)
		{
			acceptValue(visitor, keyed ? (String) values.get(i) : null, values.get(keyed ? i + 1 : i));
		}
		visitor.visitEnd();
	}

	static void acceptValue(ChainedVisitor visitor, String name, Object value)
	{
		if (value instanceof String[])
		{
			String[] e = (String[]) value;
			visitor.visitTriple(name, e[0], e[1]);
		}
		else if (value instanceof ValueCollector)
		{
			ValueCollector sub = (ValueCollector) value;
			acceptAnnotation(sub, visitor.visitSub(name, sub.name));
		}
		else if (value instanceof List)
		{
			ChainedVisitor array = visitor.visitChild(name);
			if (array != null)
			{
				for (Object element : (List) value)
				{
					acceptValue(array, null, element);
				}
				array.visitEnd();
			}
		}
		else
		{
			visitor.visitValue(name, value);
		}
	}

	/**
	 * The argument types of a method descriptor.
	 */
	public static Type2[] argumentTypes(String desc)
	{
		List<Type2> types = new ArrayList<Type2>();
		int pos = 1;
		while (desc.charAt(pos) != ')')
		{
			int start = pos;
			while (desc.charAt(pos) == '[')
			{
				pos++;
			}
			if (desc.charAt(pos++) == 'L')
			{
				pos = desc.indexOf(';', pos) + 1;
			}
			types.add(typeOf(desc, start, pos));
		}
		return types.toArray(new Type2[types.size()]);
	}

	/**
	 * The type of the descriptor between start and end.
	 */
	public static Type2 typeOf(String desc, int start, int end)
	{
		switch (desc.charAt(start))
		{
			case 'V': return Type2.VOID_TYPE;
			case 'Z': return Type2.BOOLEAN_TYPE;
			case 'C': return Type2.CHAR_TYPE;
			case 'B': return Type2.BYTE_TYPE;
			case 'S': return Type2.SHORT_TYPE;
			case 'I': return Type2.INT_TYPE;
			case 'F': return Type2.FLOAT_TYPE;
			case 'J': return Type2.LONG_TYPE;
			case 'D': return Type2.DOUBLE_TYPE;
			case '[': return new Type2(9, desc, start, end);
			case 'L': return new Type2(10, desc, start + 1, end - 1);
			case '(': return new Type2(11, desc, start, end);
			default: throw new IllegalArgumentException(desc);
		}
	}

	/**
	 * The descriptor of the type.
	 */
	public static String describe(Type2 type)
	{
		switch (type.sort)
		{
			case 10:
			case 12:
				return 'L' + type.buf.substring(type.offset, type.end) + ';';
			default:
				return type.buf.substring(type.offset, type.end);
		}
	}

	// bytecode kit: analysis frames (ValueFrame: locals in the fixed slots, then the stack)

	public static int fixedCount(ValueFrame frame)
	{
		return frame.fixedSize;
	}

	public static Sized fixedAt(ValueFrame frame, int i)
	{
		return frame.elements[i];
	}

	public static int elementCount(ValueFrame frame)
	{
		return frame.size;
	}

	public static Sized elementAt(ValueFrame frame, int i)
	{
		return frame.elements[frame.fixedSize + i];
	}

	public static void copyInto(ValueFrame frame, ValueFrame original)
	{
		System.arraycopy(original.elements, 0, frame.elements, 0, original.elements.length);
		frame.size = original.size;
		frame.head = original.head;
	}

	// bytecode kit: opcodes

	/**
	 * Values popped and pushed by the instruction; the DUP2 and POP2 forms are taken as acting on
	 * two one-slot values.
	 */
	public static StackEffect stackEffect(Insn insn)
	{
		int op = insn.opcode;
		if (op >= 182 && op <= 186)
		{
			String desc = op == 186 ? ((InvokeDynamicInsnNode) insn).descriptor : ((MethodInsn) insn).descriptor;
			int pop = argumentTypes(desc).length + (op == 184 || op == 186 ? 0 : 1);
			return new StackEffect(pop, desc.endsWith(")V") ? 0 : 1);
		}
		if (op == 197)
		{
			return new StackEffect(((MultiANewArrayInsnNode) insn).dims, 1);
		}
		if (op < 0) return new StackEffect(0, 0);
		if (op <= 20) return new StackEffect(0, op == 0 ? 0 : 1);
		if (op <= 45) return new StackEffect(0, 1);
		if (op <= 53) return new StackEffect(2, 1);
		if (op <= 78) return new StackEffect(1, 0);
		if (op <= 86) return new StackEffect(3, 0);
		switch (op)
		{
			case 87: return new StackEffect(1, 0);
			case 88: return new StackEffect(2, 0);
			case 89: return new StackEffect(1, 2);
			case 90: return new StackEffect(2, 3);
			case 91: return new StackEffect(3, 4);
			case 92: return new StackEffect(2, 4);
			case 93: return new StackEffect(3, 5);
			case 94: return new StackEffect(4, 6);
			case 95: return new StackEffect(2, 2);
			case 132: case 167: case 169: case 177: return new StackEffect(0, 0);
			case 168: case 178: case 187: return new StackEffect(0, 1);
			case 179: case 170: case 171: case 191: case 194: case 195: case 198: case 199: return new StackEffect(1, 0);
			case 181: return new StackEffect(2, 0);
			default:
		}
		if (op <= 115 || (op >= 120 && op <= 131) || (op >= 148 && op <= 152)) return new StackEffect(2, 1);
		if (op <= 147) return new StackEffect(1, 1);
		if (op <= 158) return new StackEffect(1, 0);
		if (op <= 166) return new StackEffect(2, 0);
		if (op <= 176) return new StackEffect(1, 0);
		return new StackEffect(1, 1);
	}

	// bytecode kit: checks of the checking visitors

	public static void checkState(CheckingFieldVisitor visitor)
	{
		if (visitor.ended)
		{
			throw new IllegalStateException("Cannot call a visit method after visitEnd has been called");
		}
	}

	public static void checkNotEnded(CheckingAnnotationVisitor visitor)
	{
		if (visitor.ended)
		{
			throw new IllegalStateException("Cannot call a visit method after visitEnd has been called");
		}
	}

	public static void checkName(CheckingAnnotationVisitor visitor, String name)
	{
		if (visitor.named && name == null)
		{
			throw new IllegalArgumentException("Annotation value name must not be null");
		}
	}

	/**
	 * The sort of a type reference: its top byte.
	 */
	public static int checkSort(int typeRef)
	{
		return typeRef >>> 24;
	}

	/**
	 * A type reference may only use the bits its sort defines.
	 */
	public static void checkTarget(int typeRef)
	{
		int mask;
		switch (typeRef >>> 24)
		{
			case 0x00: case 0x01: case 0x16:
				mask = 0xFFFF0000;
				break;
			case 0x13: case 0x14: case 0x15: case 0x40: case 0x41: case 0x43: case 0x44: case 0x45: case 0x46:
				mask = 0xFF000000;
				break;
			case 0x10: case 0x11: case 0x12: case 0x17: case 0x42:
				mask = 0xFFFFFF00;
				break;
			case 0x47: case 0x48: case 0x49: case 0x4A: case 0x4B:
				mask = 0xFF0000FF;
				break;
			default:
				throw new IllegalArgumentException("Invalid type reference sort 0x" + Integer.toHexString(typeRef >>> 24));
		}
		if ((typeRef & ~mask) != 0)
		{
			throw new IllegalArgumentException("Invalid type reference 0x" + Integer.toHexString(typeRef));
		}
	}

	/**
	 * A field descriptor (no void) that the class file version allows; generic and array forms
	 * included.
	 */
	public static void checkDescriptor(int version, String desc)
	{
		if (desc == null || desc.isEmpty() || descriptorEnd(desc, 0) != desc.length())
		{
			throw new IllegalArgumentException("Invalid descriptor: " + desc);
		}
	}

	private static int descriptorEnd(String desc, int pos)
	{
		if (pos >= desc.length())
		{
			return -1;
		}
		switch (desc.charAt(pos))
		{
			case 'Z': case 'C': case 'B': case 'S': case 'I': case 'F': case 'J': case 'D':
				return pos + 1;
			case '[':
				int dims = pos;
				while (dims < desc.length() && desc.charAt(dims) == '[')
				{
					dims++;
				}
				return dims - pos > 255 ? -1 : descriptorEnd(desc, dims);
			case 'L':
				int end = desc.indexOf(';', pos);
				if (end <= pos + 1)
				{
					return -1;
				}
				for (int i = pos + 1; i < end; i++)
				{
					if (".[<>".indexOf(desc.charAt(i)) >= 0 || (desc.charAt(i) == '/' && (i == pos + 1 || desc.charAt(i - 1) == '/' || i == end - 1)))
					{
						return -1;
					}
				}
				return end + 1;
			default:
				return -1;
		}
	}

	public static int sortOf(Type2 type)
	{
		return type.sort == 12 ? 10 : type.sort;
	}

	// bytecode kit: more node list operations, and descriptors as opcodes

	/**
	 * Moves every node of other to the end of list; other is left empty.
	 */
	public static void appendAll(InsnList list, InsnList other)
	{
		for (Insn insn = other.first, next; insn != null; insn = next)
		{
			next = insn.next;
			removeInsn(other, insn);
			append(list, insn);
		}
	}

	/**
	 * Moves every node of other to the start of list; other is left empty.
	 */
	public static void insertAll(InsnList list, InsnList other)
	{
		for (Insn insn = other.last, previous; insn != null; insn = previous)
		{
			previous = insn.previous;
			removeInsn(other, insn);
			if (list.first == null)
			{
				append(list, insn);
			}
			else
			{
				insertBefore(list, list.first, insn);
			}
		}
	}

	/**
	 * Puts the nodes of replacement where insn stood; replacement is left empty.
	 */
	public static void replaceWith(InsnList list, Insn insn, InsnList replacement)
	{
		for (Insn node = replacement.first, next; node != null; node = next)
		{
			next = node.next;
			removeInsn(replacement, node);
			insertBefore(list, insn, node);
		}
		removeInsn(list, insn);
	}

	/**
	 * Moves every node of other to just before location; other is left empty.
	 */
	public static void insertBefore(InsnList list, Insn location, InsnList other)
	{
		for (Insn insn = other.first, next; insn != null; insn = next)
		{
			next = insn.next;
			removeInsn(other, insn);
			insertBefore(list, location, insn);
		}
	}

	/**
	 * Moves every node of other to just after location; other is left empty.
	 */
	public static void insertAfter(InsnList list, Insn location, InsnList other)
	{
		for (Insn insn = other.last, previous; insn != null; insn = previous)
		{
			previous = insn.previous;
			removeInsn(other, insn);
			insertAfter(list, location, insn);
		}
	}

	public static void clearInstructions(InsnList list)
	{
		while (list.first != null)
		{
			removeInsn(list, list.first);
		}
	}


	/**
	 * A copy of every node, labels included; jumps in the copy target the copied labels.
	 */
	public static InsnList copyOf(InsnList list)
	{
		Map labels = new HashMap();
		for (Insn insn = list.first; insn != null; insn = insn.next)
		{
			if (insn instanceof LabelNode)
			{
				labels.put(insn, new LabelNode());
			}
		}
		InsnList copy = new InsnList();
		for (Insn insn = list.first; insn != null; insn = insn.next)
		{
			append(copy, insn.clone(labels));
		}
		return copy;
	}

	public static int indexOf(InsnList list, Insn insn)
	{
		if (list.cache == null)
		{
			list.cache = buildIndexCache(list);
		}
		return insn.index;
	}

	public static ListIterator instructionIterator(InsnList list)
	{
		return new LinkedNodeIterator(list, 0);
	}

	public static ListIterator iteratorOf(InsnList list)
	{
		return new LinkedNodeIterator(list, 0);
	}

	public static ListIterator iteratorAt(InsnList list, int index)
	{
		return new LinkedNodeIterator(list, index);
	}

	/**
	 * Jumps, subroutine calls and returns, and switches.
	 */
	public static boolean isBranchOpcode(int opcode)
	{
		return (opcode >= 153 && opcode <= 171) || opcode == 198 || opcode == 199;
	}

	/**
	 * The load opcode for a value of the descriptor's type.
	 */
	public static int loadOpcode(String desc)
	{
		switch (desc.charAt(0))
		{
			case 'J': return 22;
			case 'F': return 23;
			case 'D': return 24;
			case 'L': case '[': return 25;
			default: return 21;
		}
	}

	/**
	 * The return instruction for a value of the descriptor's type (RETURN for V).
	 */
	public static Insn returnInsn(String desc)
	{
		switch (desc.charAt(0))
		{
			case 'V': return new InsnNode(177);
			case 'J': return new InsnNode(173);
			case 'F': return new InsnNode(174);
			case 'D': return new InsnNode(175);
			case 'L': case '[': return new InsnNode(176);
			default: return new InsnNode(172);
		}
	}

	public static Type2 returnType(String methodDesc)
	{
		return typeOf(methodDesc, methodDesc.indexOf(')') + 1, methodDesc.length());
	}

	/**
	 * Slots a value of the type takes: 2 for long and double, 0 for void.
	 */
	public static int sizeOf(Type2 type)
	{
		return type.sort == 0 ? 0 : type.sort == 7 || type.sort == 8 ? 2 : 1;
	}

	/**
	 * The type of a whole descriptor, a method's included.
	 */
	public static Type2 typeOf(String desc)
	{
		return typeOf(desc, 0, desc.length());
	}

	/**
	 * The call to the hook ("owner/name") that HookCallTransform puts in the method. With
	 * passArguments the hook takes the receiver (unless the method is static) and the method's
	 * arguments, else nothing. With REPLACE it returns what the method returns and its result is
	 * returned; otherwise it returns void and the method goes on.
	 */
	public static InsnList makeReplacement(ClassBuilder owner, MethodNode method, String hook, int passType, boolean passArguments, boolean enabled, boolean atReturn)
	{
		InsnList list = new InsnList();
		StringBuilder desc = new StringBuilder("(");
		if (passArguments)
		{
			int slot = 0;
			if ((method.access & 8) == 0)
			{
				append(list, new VarInsnNode(25, slot++));
				desc.append('L').append(owner.name).append(';');
			}
			for (Type2 arg : argumentTypes(method.desc))
			{
				append(list, new VarInsnNode(loadOpcode(describe(arg)), slot));
				slot += sizeOf(arg);
				desc.append(describe(arg));
			}
		}
		String ret = passType == PassType.REPLACE ? MiscUtil.returnTypeOf(method.desc) : passType == PassType.CANCEL ? "Z" : "V";
		append(list, MiscUtil.staticCall(hook, desc.append(')').append(ret).toString()));
		if (passType == PassType.REPLACE)
		{
			append(list, returnInsn(ret));
		}
		else if (passType == PassType.CANCEL)
		{
			// IFEQ past a RETURN
			LabelNode go = new LabelNode();
			append(list, new JumpInsnNode(153, go));
			append(list, returnInsn("V"));
			append(list, go);
		}
		return list;
	}

	/**
	 * The end of a body cut short: the default value of the method type's return type, returned.
	 */
	public static InsnList buildRuntimeMarker(Type2 methodType)
	{
		InsnList list = new InsnList();
		String ret = MiscUtil.returnTypeOf(describe(methodType));
		if (!ret.equals("V"))
		{
			append(list, MiscUtil.defaultValueInsn(ret));
		}
		append(list, returnInsn(ret));
		return list;
	}

	/**
	 * A plain field name match: the field's class is owner (any class when owner is null) and its
	 * name is wanted.
	 */
	public static boolean matchesField(String cls, String name, String desc, String owner, String wanted)
	{
		return (owner == null || owner.equals(cls)) && name.equals(wanted);
	}

	// Token matchers: the key is a hidden token, which is not decoded (nothing may be), so they
	// match nothing and the patches that take one stay unmatched.

	public static boolean matchesField(FieldInsn node, String owner, String key)
	{
		return false;
	}

	public static boolean matchesMethod(MethodInsn insn, String key)
	{
		return false;
	}

	public static boolean isTargetMethod(String owner, String name, String desc, String key)
	{
		return false;
	}

	public static int intValueOf(Object value)
	{
		return ((Number) value).intValue();
	}

	/**
	 * Widens a BIPUSH to SIPUSH before its value is changed, so any short value fits.
	 */
	public static void beforeModify(IntInsnNode insn)
	{
		if (insn.opcode == 16)
		{
			insn.opcode = 17;
		}
	}

	public static int argumentSize(String desc)
	{
		return desc.equals("V") ? 0 : desc.equals("J") || desc.equals("D") ? 2 : 1;
	}


	// bytecode kit: signatures

	public static String mapName(NameRemapper mapper, String internalName)
	{
		return mapper.mapClassName(internalName);
	}

	/**
	 * Closes the formal type parameters, if open, before a superclass, parameter or return type.
	 */
	public static void requireOpen(SignatureBuilder builder)
	{
		if (builder.inBounds)
		{
			builder.inBounds = false;
			builder.signature.append('>');
		}
	}

	/**
	 * Closes the type arguments of the current class type, if any were written, and leaves its
	 * nesting level.
	 */
	public static void requireClosed(SignatureBuilder builder)
	{
		if ((builder.depth & 1) == 1)
		{
			builder.signature.append('>');
		}
		builder.depth >>>= 1;
	}

	// bytecode kit: replaying a class under another name (ClassReplacement)

	/**
	 * Maps the loader's source class (its name, a class name) to target, an internal name; other
	 * names pass unchanged.
	 */
	static NameRemapper replayMapper(ClassReplacement loader, final String target)
	{
		final String source = loader.name.replace('.', '/');
		return new NameRemapper()
		{
			@Override
			public String mapClassName(String name)
			{
				return name.equals(source) ? target : name;
			}
		};
	}

	public static String mapInternalName(ClassReplacement loader, String name, String target)
	{
		return MiscUtil.mapType(replayMapper(loader, target), name);
	}

	public static String mapDescriptor(ClassReplacement loader, String desc, String target)
	{
		return MiscUtil.mapDesc(replayMapper(loader, target), desc);
	}
}
