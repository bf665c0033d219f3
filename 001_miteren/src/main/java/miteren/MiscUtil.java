package miteren;

import java.lang.reflect.Field;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Open-addressed map over parallel key and value arrays, compared by content like any
 * java.util.Map; a null key marks an empty slot. The class also holds the project's shared static
 * helpers.
 */

public class MiscUtil extends AbstractMap
{
	public int size;
	public Object[] keys;
	public Object[] values;

	public MiscUtil()
	{
		this(10, (byte) 0);
	}

	/**
	 * Sized so expected entries fit under the 10/16 load limit; the byte is ignored.
	 */
	public MiscUtil(int expected, byte b)
	{
		int capacity = tableSize(ceilDiv(Math.max(expected, 1) << 4, 10));
		keys = new Object[capacity];
		values = new Object[capacity];
	}

	public MiscUtil(Map map)
	{
		this(map.size(), (byte) 0);
		putAll(map);
	}

	@Override
	public final int size()
	{
		return size;
	}

	@Override
	public final Object get(Object key)
	{
		return key == null ? null : values[slotIn(keys, null, key, key.hashCode())];
	}

	@Override
	public final boolean containsKey(Object key)
	{
		return key != null && keys[slotIn(keys, null, key, key.hashCode())] != null;
	}

	@Override
	public final Object put(Object key, Object value)
	{
		if (key == null)
			throw new IllegalArgumentException("invalid key: " + key);
		int slot = slotIn(keys, null, key, key.hashCode());
		Object old = values[slot];
		values[slot] = value;
		if (keys[slot] == null)
		{
			keys[slot] = key;
			if (++size > keys.length * 10 / 16)
				rehash(this);
		}
		return old;
	}

	@Override
	public final Object remove(Object key)
	{
		return key == null ? null : removeAt(this, slotIn(keys, null, key, key.hashCode()));
	}

	@Override
	public final void clear()
	{
		java.util.Arrays.fill(keys, null);
		java.util.Arrays.fill(values, null);
		size = 0;
	}

	@Override
	public final Set entrySet()
	{
		return new MapEntrySet(this);
	}

	@Override
	public final Set keySet()
	{
		return new ContainerKeySet(this, (byte) 0);
	}

	@Override
	public final Collection values()
	{
		return new KeySetView3(this);
	}

	// ---- open-addressing tables: slot search, growth, removal, sizing and iteration ----
	// One linear-probing scheme serves every table of the core: ObjectHashMap (caller-supplied
	// hashes), ObjectHashSet, ObjectHashSet2, ArrayHashMap, IntList and this map.

	/**
	 * Spreads a hash so that nearby values land in distant slots.
	 */
	static int mix(int h)
	{
		h *= 0x9E3779B9;
		return h ^ (h >>> 16);
	}

	/**
	 * The slot holding key, or the empty slot where it would go. With hashes given, an entry
	 * matches only under the same hash too.
	 */
	static int slotIn(Object[] keys, int[] hashes, Object key, int hash)
	{
		int mask = keys.length - 1;
		int slot = mix(hash) & mask;
		Object k;
		while ((k = keys[slot]) != null && !((hashes == null || hashes[slot] == hash) && k.equals(key)))
			slot = (slot + 1) & mask;
		return slot;
	}

	/**
	 * Empties the slot and moves later entries of the same probe run back into the gap, so no
	 * lookup stops early. Each array in parallel (any may be null) moves along with the keys.
	 */
	static void shiftOut(Object[] keys, int[] hashes, int[] ints, Object[] values, int slot)
	{
		int mask = keys.length - 1;
		int gap = slot;
		for (int next = (gap + 1) & mask; keys[next] != null; next = (next + 1) & mask)
		{
			int home = mix(hashes != null ? hashes[next] : keys[next].hashCode()) & mask;
			// The entry may fill the gap unless its home lies cyclically in (gap, next].
			if (gap <= next ? (home <= gap || home > next) : (home <= gap && home > next))
			{
				keys[gap] = keys[next];
				if (hashes != null)
					hashes[gap] = hashes[next];
				if (ints != null)
					ints[gap] = ints[next];
				if (values != null)
					values[gap] = values[next];
				gap = next;
			}
		}
		keys[gap] = null;
		if (values != null)
			values[gap] = null;
	}

	/**
	 * First occupied slot at or after from, or the array length when there is none.
	 */
	static int occupiedFrom(Object[] keys, int from)
	{
		while (from < keys.length && keys[from] == null)
			++from;
		return from;
	}

	public static int ceilDiv(int a, int b)
	{
		return (a + b - 1) / b;
	}

	/**
	 * The smallest power of two not below n.
	 */
	public static int tableSize(int n)
	{
		return n <= 1 ? 1 : Integer.highestOneBit(n - 1) << 1;
	}

	public static int wordIndex(int bit)
	{
		return bit >> 6;
	}

	public static int entryHash(Object key, int hash)
	{
		return key.hashCode() * 31 + hash;
	}

	public static int findSlot(ObjectHashMap map, Object key, int hash)
	{
		return slotIn(map.keys, map.hashes, key, hash);
	}

	public static void rehash(ObjectHashMap map)
	{
		Object[] keys = map.keys;
		int[] hashes = map.hashes;
		map.keys = new Object[keys.length << 1];
		map.hashes = new int[keys.length << 1];
		map.values = moveAll(keys, hashes, map.values, map.keys, map.hashes);
	}

	/**
	 * Reinserts every entry into the empty, larger toKeys (and toHashes when the table keeps
	 * hashes) and returns the matching new value array.
	 */
	static Object[] moveAll(Object[] keys, int[] hashes, Object[] values, Object[] toKeys, int[] toHashes)
	{
		Object[] toValues = new Object[toKeys.length];
		for (int i = 0; i < keys.length; ++i)
			if (keys[i] != null)
			{
				int hash = hashes != null ? hashes[i] : keys[i].hashCode();
				int slot = slotIn(toKeys, toHashes, keys[i], hash);
				toKeys[slot] = keys[i];
				if (toHashes != null)
					toHashes[slot] = hash;
				toValues[slot] = values[i];
			}
		return toValues;
	}

	public static Object nextElement(ElementIterator2 it)
	{
		ensureNext(it);
		final ObjectHashMap map = it.source;
		final int slot = it.lastIndex = it.nextIndex;
		FcUtils.advance(it);
		final Object key = map.keys[slot];
		final int hash = map.hashes[slot];
		final Object value = map.values[slot];
		return new ObjectSupplier()
		{
			public Object getValue()
			{
				return key;
			}

			public int getCount()
			{
				return hash;
			}

			public Object getValue2()
			{
				return value;
			}
		};
	}

	public static int slotOf(ObjectHashSet set, Object key)
	{
		return slotIn(set.table, null, key, key.hashCode());
	}

	public static void grow(ObjectHashSet set)
	{
		set.table = grown(set.table);
	}

	public static boolean removeSlot(ObjectHashSet set, int slot)
	{
		if (set.table[slot] == null)
			return false;
		shiftOut(set.table, null, null, null, slot);
		--set.count;
		return true;
	}

	public static int findSetSlot(ObjectHashSet2 set, Object key)
	{
		return slotIn(set.table, null, key, key.hashCode());
	}

	public static void rehashSet(ObjectHashSet2 set)
	{
		set.table = grown(set.table);
	}

	public static boolean removeSetSlot(ObjectHashSet2 set, int slot)
	{
		if (set.table[slot] == null)
			return false;
		shiftOut(set.table, null, null, null, slot);
		--set.count;
		return true;
	}

	public static Object nextNode(NodeIterator it)
	{
		ensureNext(it);
		Object element = it.source.table[it.lastIndex = it.nextIndex];
		it.nextIndex = occupiedFrom(it.source.table, it.lastIndex + 1);
		return element;
	}

	/**
	 * A set table of twice the length holding the same keys.
	 */
	static Object[] grown(Object[] table)
	{
		Object[] result = new Object[table.length << 1];
		moveAll(table, null, table, result, null);
		return result;
	}

	/**
	 * Moves every entry of a map table into one of twice the length.
	 */
	public static void rehash(MiscUtil map)
	{
		Object[] keys = map.keys;
		map.keys = new Object[keys.length << 1];
		map.values = moveAll(keys, null, map.values, map.keys, null);
	}

	/**
	 * Removes the entry at slot and returns its value, or null for an empty slot.
	 */
	public static Object removeAt(MiscUtil map, int slot)
	{
		if (map.keys[slot] == null)
			return null;
		Object old = map.values[slot];
		shiftOut(map.keys, null, null, map.values, slot);
		--map.size;
		return old;
	}

	public static Object[] keysOf(MiscUtil map)
	{
		return map.keys;
	}

	public static Object[] valuesOf(MiscUtil map)
	{
		return map.values;
	}

	public static Object emptyKey()
	{
		return null;
	}

	public static void advance(IndexedIterator it)
	{
		it.cursor = occupiedFrom(it.owner.keys, it.lastReturned + 1);
	}

	public static void ensureNext(Iterator it)
	{
		if (!it.hasNext())
			throw new NoSuchElementException();
	}

	public static int nextSlot(IndexedIterator it)
	{
		it.lastReturned = it.cursor;
		advance(it);
		return it.lastReturned;
	}

	public static int mapSize(Map map)
	{
		return map.size();
	}

	public static Iterator keyIterator(ContainerKeySet set)
	{
		return new ForwardIterator(set.map, (byte) 0);
	}

	public static Iterator keyIterator(KeySetView2 set)
	{
		return new WrappedIterator(set.map);
	}

	public static Object nextFromCursor(WrappedIterator it)
	{
		ensureNext(it);
		return it.source.keys[Helpers.indexOf(it)];
	}

	public static IntIterator intIterator(final IntList2 list)
	{
		return new IntIterator()
		{
			private int index;

			public boolean hasNext()
			{
				return index < list.size;
			}

			public int nextInt()
			{
				if (index >= list.size)
					throw new NoSuchElementException();
				return list.elements[index++];
			}
		};
	}

	/**
	 * An entry of a map table whose setValue writes through to the map.
	 */
	static Map.Entry entry(final Map map, Object key, Object value)
	{
		return new AbstractMap.SimpleEntry(key, value)
		{
			public Object setValue(Object value)
			{
				map.put(getKey(), value);
				return super.setValue(value);
			}
		};
	}

    // --- reflection and environment (server hooks, chunk lists) ---

    /**
     * Called before work on the server and collision paths and before the signing check. What it
     * should check is not known from its callers, so it checks nothing.
     */
    public static void checkEnvironment() {
    }

    /**
     * Finds the first field, declared in the class or one of its superclasses, whose type is type
     * or a subtype of it, and makes it accessible.
     */
    public static Field findFieldOfType(Class owner, Class type) {
        for (Class c = owner; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (type.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new IllegalArgumentException("no field of type " + type.getName() + " in " + owner.getName());
    }

    public static Object getFieldValue(Field field, Object instance) {
        try {
            return field.get(instance);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static Object readStaticField(Class owner, String name) {
        return getFieldValue(getDeclared(owner, name), null);
    }

    /**
     * Sets the boolean field name, declared in owner, to true on instance.
     */
    public static void setFlag(Class owner, String name, Object instance) {
        try {
            getDeclared(owner, name).setBoolean(instance, true);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field getDeclared(Class owner, String name) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }
	// logging: records go to every registered sink that takes their level

	private static final List<LogSink> sinks = new CopyOnWriteArrayList<LogSink>();

	public static void register(LogSink sink)
	{
		sinks.add(sink);
	}

	/**
	 * The message is formatted with the arguments; a Throwable as the last argument is passed on
	 * as the record's error.
	 */
	private static void log(LogLevel level, NamedItem tag, String format, Object[] args)
	{
		Throwable error = args.length > 0 && args[args.length - 1] instanceof Throwable ? (Throwable) args[args.length - 1] : null;
		String message = null;
		long now = System.currentTimeMillis();

		for (LogSink sink : sinks)
		{
			if (!sink.isEnabled(level))
			{
				continue;
			}
			if (message == null)
			{
				message = args.length == 0 ? format : String.format(format, args);
			}
			sink.logMessage(now, level, tag, message, null, error);
		}
	}

	public static void logError(NamedItem tag, String format, Object... args)
	{
		log(LogLevel.ERROR, tag, format, args);
	}

	public static void logWarn(NamedItem tag, String format, Object... args)
	{
		log(LogLevel.WARN, tag, format, args);
	}

	public static void logInfo(NamedItem tag, String format, Object... args)
	{
		log(LogLevel.INFO, tag, format, args);
	}

	public static void log(NamedItem tag, String format, Object... args)
	{
		log(LogLevel.DEBUG, tag, format, args);
	}

	// ---- Reflection ----

	/**
	 * Value of the first field declared in owner with exactly the given type; a null instance reads
	 * a static field.
	 */
	public static Object getFieldOfType(Class owner, Class type, Object instance)
	{
		for (Field field : owner.getDeclaredFields())
		{
			if (field.getType() == type)
			{
				try
				{
					field.setAccessible(true);
					return field.get(instance);
				}
				catch (IllegalAccessException e)
				{
					throw new RuntimeException(e);
				}
			}
		}
		throw new RuntimeException("no field of type " + type.getName() + " in " + owner.getName());
	}

	/**
	 * Value of the named int field declared in owner; a null instance reads a static field.
	 */
	public static int getIntField(Class owner, String name, Object instance)
	{
		try
		{
			Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			return field.getInt(instance);
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}
}
