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

	// ---- light engine: math, LongBitSet and IntOpenTable as a work queue ----

	public static int floor(double value)
	{
		int i = (int) value;
		return value < i ? i - 1 : i;
	}

	public static int ceil(double value)
	{
		int i = (int) value;
		return value > i ? i + 1 : i;
	}

	public static int square(int value)
	{
		return value * value;
	}

	/**
	 * Grows the words so that bit fits, keeping their content.
	 */
	private static void ensureBit(LongBitSet set, int bit)
	{
		int words = wordIndex(bit) + 1;
		if (words > set.words.length)
			set.words = java.util.Arrays.copyOf(set.words, Math.max(words, set.words.length << 1));
	}

	/**
	 * Sets lastIndex to the highest set bit at or below from, or -1.
	 */
	private static void trimLast(LongBitSet set, int from)
	{
		set.lastIndex = previousSetBit(set, from);
	}

	public static void setBit(LongBitSet set, int bit)
	{
		ensureBit(set, bit);
		set.words[wordIndex(bit)] |= 1L << bit;
		if (bit > set.lastIndex)
			set.lastIndex = bit;
	}

	public static boolean isBitSet(LongBitSet set, int bit)
	{
		return bit <= set.lastIndex && (set.words[wordIndex(bit)] & 1L << bit) != 0;
	}

	/**
	 * Sets the bit and returns whether it was set before.
	 */
	public static boolean testAndSetBit(LongBitSet set, int bit)
	{
		if (isBitSet(set, bit))
			return true;
		setBit(set, bit);
		return false;
	}

	public static void clearBits(LongBitSet set)
	{
		if (set.lastIndex >= 0)
			java.util.Arrays.fill(set.words, 0, wordIndex(set.lastIndex) + 1, 0L);
		set.lastIndex = -1;
	}

	public static void copyBits(LongBitSet dst, LongBitSet src)
	{
		clearBits(dst);
		orBits(dst, src);
	}

	public static void orBits(LongBitSet dst, LongBitSet src)
	{
		if (src.lastIndex < 0)
			return;
		ensureBit(dst, src.lastIndex);
		for (int i = wordIndex(src.lastIndex); i >= 0; --i)
			dst.words[i] |= src.words[i];
		if (src.lastIndex > dst.lastIndex)
			dst.lastIndex = src.lastIndex;
	}

	public static void andNotBits(LongBitSet dst, LongBitSet src)
	{
		for (int i = Math.min(wordIndex(dst.lastIndex), wordIndex(src.lastIndex)); i >= 0; --i)
			dst.words[i] &= ~src.words[i];
		trimLast(dst, dst.lastIndex);
	}

	/**
	 * The first set bit at or after from, or -1 when there is none.
	 */
	public static int nextSetBit(LongBitSet set, int from)
	{
		if (from > set.lastIndex)
			return -1;
		int word = wordIndex(from);
		long bits = set.words[word] & -1L << from;
		while (bits == 0)
			bits = set.words[++word];
		return (word << 6) + Long.numberOfTrailingZeros(bits);
	}

	/**
	 * The last set bit at or before from, or -1 when there is none.
	 */
	public static int previousSetBit(LongBitSet set, int from)
	{
		if (from > set.lastIndex)
			from = set.lastIndex;
		if (from < 0)
			return -1;
		int word = wordIndex(from);
		long bits = set.words[word] & -1L >>> (63 - (from & 63));
		while (bits == 0)
		{
			if (--word < 0)
				return -1;
			bits = set.words[word];
		}
		return (word << 6) + 63 - Long.numberOfLeadingZeros(bits);
	}

	/**
	 * Sets the bits from (inclusive) to to (exclusive).
	 */
	public static void setBitRange(LongBitSet set, int from, int to)
	{
		for (int bit = from; bit < to; ++bit)
			setBit(set, bit);
	}

	/**
	 * Clears the bits from (inclusive) to to (exclusive).
	 */
	public static void clearBitRange(LongBitSet set, int from, int to)
	{
		for (int bit = from; bit < Math.min(to, set.lastIndex + 1); ++bit)
			set.words[wordIndex(bit)] &= ~(1L << bit);
		if (set.lastIndex < to)
			trimLast(set, from - 1);
	}

	// The queue holds the values from table[modCount] up to table[size]: modCount counts the
	// values already taken, so they leave in the order they came.

	public static void enqueue(IntOpenTable queue, int value)
	{
		if (queue.size == queue.table.length)
		{
			if (queue.modCount > 0)
			{
				System.arraycopy(queue.table, queue.modCount, queue.table, 0, queue.size - queue.modCount);
				queue.size -= queue.modCount;
				queue.modCount = 0;
			}
			else
				queue.table = java.util.Arrays.copyOf(queue.table, queue.table.length << 1);
		}
		queue.table[queue.size++] = value;
	}

	/**
	 * The oldest value, or -1 when the queue is empty.
	 */
	public static int dequeue(IntOpenTable queue)
	{
		if (queue.modCount == queue.size)
		{
			queue.modCount = queue.size = 0;
			return -1;
		}
		return queue.table[queue.modCount++];
	}

	public static boolean isQueueEmpty(IntOpenTable queue)
	{
		return queue.modCount == queue.size;
	}

	public static void clearQueue(IntOpenTable queue)
	{
		queue.modCount = queue.size = 0;
	}

	/**
	 * Walks the waiting values in order; remove drops the last one returned and set replaces it.
	 */
	public static IntIterator queueIterator(final IntOpenTable queue)
	{
		return new IntIterator()
		{
			private int next = queue.modCount;

			public boolean hasNext()
			{
				return next < queue.size;
			}

			public int nextInt()
			{
				ensureNext(this);
				return queue.table[next++];
			}

			public void remove()
			{
				System.arraycopy(queue.table, next, queue.table, next - 1, queue.size - next);
				--queue.size;
				--next;
			}

			public void set(int value)
			{
				queue.table[next - 1] = value;
			}
		};
	}

	// ---- reflection on Chunk fields, resources, version check ----

	public static boolean getBoolean(Field field, Object instance)
	{
		try
		{
			return field.getBoolean(instance);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

	public static void setBoolean(Field field, Object instance, boolean value)
	{
		try
		{
			field.setBoolean(instance, value);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

	public static void setInt(Field field, Object instance, int value)
	{
		try
		{
			field.setInt(instance, value);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * An error that stops the game with the given message.
	 */
	public static Error createFatalError(String message)
	{
		return new Error(message);
	}

	/**
	 * The jar or class directory that holds the class, or null when it cannot be told.
	 */
	public static java.nio.file.Path getJarPath(Class type)
	{
		try
		{
			java.security.CodeSource source = type.getProtectionDomain().getCodeSource();
			return source == null ? null : java.nio.file.Paths.get(source.getLocation().toURI());
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * The resource beside the class; a missing one throws FileNotFoundException.
	 */
	public static java.io.InputStream openResource(Class type, String name) throws java.io.IOException
	{
		java.io.InputStream stream = type.getClassLoader() != null ? type.getClassLoader().getResourceAsStream(name) : ClassLoader.getSystemResourceAsStream(name);
		if (stream == null)
			throw new java.io.FileNotFoundException(name);
		return stream;
	}

	/**
	 * Each char as one byte (its low 8 bits).
	 */
	public static byte[] toBytes(String s)
	{
		byte[] bytes = new byte[s.length()];
		for (int i = 0; i < bytes.length; ++i)
			bytes[i] = (byte) s.charAt(i);
		return bytes;
	}

	/**
	 * Writes the SHA-256 digest of the file into hash and returns hash; it stays as it was when the
	 * file cannot be read.
	 */
	public static byte[] hashFile(java.nio.file.Path path, byte[] hash)
	{
		try (java.io.InputStream in = java.nio.file.Files.newInputStream(path))
		{
			java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				digest.update(buffer, 0, n);
			System.arraycopy(digest.digest(), 0, hash, 0, hash.length);
		}
		catch (Exception e)
		{
			logWarn(LogTags.MAIN, "Can't hash %s: %s", path, e);
		}
		return hash;
	}

	/**
	 * Length of an Ed25519 signature.
	 */
	public static int getSignatureLength()
	{
		return 64;
	}

	/**
	 * Checks an Ed25519 signature of data against the 32-byte public key. Any failure, including a
	 * runtime without Ed25519, counts as a bad signature.
	 */
	public static boolean verifySignature(byte[] data, byte[] signature, byte[] key)
	{
		try
		{
			byte[] encoded = new byte[44];
			// X.509 SubjectPublicKeyInfo header of an Ed25519 key (OID 1.3.101.112), then the key.
			System.arraycopy(new byte[] { 0x30, 0x2a, 0x30, 0x05, 0x06, 0x03, 0x2b, 0x65, 0x70, 0x03, 0x21, 0x00 }, 0, encoded, 0, 12);
			System.arraycopy(key, 0, encoded, 12, 32);
			java.security.Signature verifier = java.security.Signature.getInstance("Ed25519");
			verifier.initVerify(java.security.KeyFactory.getInstance("Ed25519").generatePublic(new java.security.spec.X509EncodedKeySpec(encoded)));
			verifier.update(data);
			return verifier.verify(signature);
		}
		catch (Exception e)
		{
			return false;
		}
	}

	// GL recorders

	/**
	 * Nothing needs preparing before host fields are read by name.
	 */
	public static void init()
	{
	}

	public static boolean getBooleanField(Class owner, String name)
	{
		try
		{
			Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			return field.getBoolean(null);
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}

	public static void pushInt(IntList list, int value)
	{
		FcUtils.add(list, value);
	}

	/**
	 * Adds the name to the set; true when it was not there before.
	 */
	public static boolean trackName(IntList names, int name)
	{
		return FcUtils.add(names, name);
	}

	public static boolean isKnownName(IntList names, int name)
	{
		return FcUtils.contains(names, name);
	}

	public static boolean isStateEnabled(IntList states, int state)
	{
		return FcUtils.contains(states, state);
	}

	/**
	 * value rounded up to a multiple of alignment (a power of two).
	 */
	public static int alignUp(int value, int alignment)
	{
		return (value + alignment - 1) & -alignment;
	}

	private static Field getDeclaredField(Class owner, String name)
	{
		try
		{
			Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			return field;
		}
		catch (NoSuchFieldException e)
		{
			throw new RuntimeException(e);
		}
	}
}
