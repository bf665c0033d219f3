package miteren;

import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.nio.ByteBuffer;
import miteren.bootstrap.FcBootstrap;
import miteren.launch.ModClassLoader;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;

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
		return new MapValuesView(this);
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
	 * The cell count of a square grid with this side: the chunk grid has diameter x diameter
	 * columns.
	 */
	public static int roundUpSize(int side)
	{
		return side * side;
	}

	/** Empties a scratch list for its next use. */
	public static void releasePool(java.util.List pool)
	{
		pool.clear();
	}

	/**
	 * The smallest power of two not below n.
	 */
	public static int tableSize(int n)
	{
		return n <= 1 ? 1 : Integer.highestOneBit(n - 1) << 1;
	}

	/**
	 * Throws unless size is a power of two (an atlas's alignment).
	 */
	public static void validateSize(int size)
	{
		if (size <= 0 || (size & size - 1) != 0)
			throw new IllegalArgumentException("not a power of two: " + size);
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

	public static Object nextElement(ObjectHashMapEntryIterator it)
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
			public Object getKey()
			{
				return key;
			}

			public int getHash()
			{
				return hash;
			}

			public Object getValue()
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

	public static Iterator keyIterator(ArrayHashMapKeySet set)
	{
		return new WrappedIterator(set.map);
	}

	public static Object nextFromCursor(WrappedIterator it)
	{
		ensureNext(it);
		return it.source.keys[Helpers.nextSlot(it)];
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
     * The render distance limit in chunks: the setting is already in chunks, bounded by its
     * constraint.
     */
    public static int resolveRenderDistance(int maxViewDistance) {
        return maxViewDistance;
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

	// class-load chain

	/**
	 * Appends the transformer's group, [transformer, Integer n, n arguments], to TransformerChain's
	 * chain by replacing the chain whole.
	 */
	public static synchronized void register(TransformerGroup transformer, Object... args)
	{
		Object[] old = TransformerChain.chain == null ? new Object[0] : TransformerChain.chain.entries;
		Object[] entries = java.util.Arrays.copyOf(old, old.length + 2 + args.length);
		entries[old.length] = transformer;
		entries[old.length + 1] = args.length;
		System.arraycopy(args, 0, entries, old.length + 2, args.length);
		TransformerChain.chain = new ChainState(entries);
	}

	// game-class patch table (ClassTransformer): per class, by internal name, its transforms keyed
	// by method (name and descriptor), or by a name without '(' for one that works on the whole
	// class; a key "name:descriptor" with an Integer of access flags is a field the class gets.

	private static final Map transformTable = new java.util.HashMap();

	public static MapHolder findMap(String className)
	{
		return (MapHolder) transformTable.get(className);
	}

	/**
	 * Adds one entry to the class's transforms, the class to the pending ones.
	 */
	static void addTransform(String className, String key, Object transform)
	{
		MapHolder map = findMap(className);
		if (map == null)
		{
			transformTable.put(className, map = new MapHolder());
			ClassTransformer.pendingRemoval.add(className);
		}
		map.map.put(key, transform);
	}

	/**
	 * Adds the table's fields that the class lacks, then runs each method's transforms on it and
	 * each class transform once, with no method.
	 */
	public static void applyMap(ClassBuilder c, MapHolder map)
	{
		for (Map.Entry entry : (Set<Map.Entry>) map.map.entrySet())
		{
			String key = (String) entry.getKey();
			int colon = key.indexOf(':');
			if (colon < 0)
			{
				continue;
			}
			boolean present = false;
			for (FieldNode f : (List<FieldNode>) c.fields)
			{
				present |= f.name.equals(key.substring(0, colon));
			}
			if (!present)
			{
				c.fields.add(new FieldNode((Integer) entry.getValue(), key.substring(0, colon), key.substring(colon + 1), null, null));
			}
		}
		for (Map.Entry entry : (Set<Map.Entry>) entriesOf(map))
		{
			String key = (String) entry.getKey();
			MethodTransform transform = (MethodTransform) entry.getValue();
			if (key.indexOf('(') < 0)
			{
				transform.apply(c, null);
				continue;
			}
			for (MethodNode m : (List<MethodNode>) c.methods)
			{
				if (key.equals(m.name + m.desc))
				{
					transform.apply(c, m);
				}
			}
		}
	}

	/**
	 * The transform entries of the map, fields left out.
	 */
	public static Set entriesOf(MapHolder map)
	{
		Set entries = new java.util.LinkedHashSet();
		for (Map.Entry entry : (Set<Map.Entry>) map.map.entrySet())
		{
			if (entry.getValue() instanceof MethodTransform)
			{
				entries.add(entry);
			}
		}
		return entries;
	}

	public static String describeKey(String key)
	{
		int paren = key.indexOf('(');
		return paren < 0 ? "class " + key : "method " + key.substring(0, paren) + " " + key.substring(paren);
	}

	/**
	 * Runs after a class of the table has been patched; once none is pending, says so.
	 */
	public static void flushPending()
	{
		if (ClassTransformer.pendingRemoval.isEmpty())
		{
			logInfo(LogTags.MAIN, "All %d patched game classes are loaded.", ClassTransformer.loadedCount);
		}
	}

	/**
	 * A quirk named in the settings' disabledQuirks is not patched in.
	 */
	public static boolean isExcluded(String name)
	{
		return miteren.bootstrap.FcBootstrap.getInstance() != null && miteren.bootstrap.FcBootstrap.config().disabledQuirks != null && miteren.bootstrap.FcBootstrap.config().disabledQuirks.contains(name);
	}

	public static boolean hasReachedCount(int count, int required)
	{
		return count >= required;
	}

	public static boolean versionAtLeast(int version, int required)
	{
		return version >= required;
	}

	/**
	 * The game's classes load under their deobfuscated names (the class-load hooks map them
	 * first), which are the names the table uses, so a name read from code stays as it is.
	 */
	public static String resolveClassName(String name)
	{
		return name;
	}

	public static String originalClassName(String name)
	{
		return name;
	}

	/**
	 * A class name as messages show it.
	 */
	public static String describe(String name)
	{
		return name == null ? "-" : name.replace('/', '.');
	}

	/**
	 * Makes the call a static call of owner.name that takes the old receiver as its first argument.
	 */
	public static void retarget(MethodInsn call, String owner, String name)
	{
		if (call.opcode != 184)
		{
			call.descriptor = "(L" + call.owner + ";" + call.descriptor.substring(1);
		}
		call.opcode = 184;
		call.owner = owner;
		call.methodName = name;
		call.isInterface = false;
	}

	/**
	 * A fresh copy of the method's code, its labels new, for replaceBody.
	 */
	public static InsnList buildBody(MethodNode method, String owner)
	{
		return FcUtils.copyOf(method.instructions);
	}

	/**
	 * The method's code becomes body; with newLimits the locals are counted again from the
	 * descriptor.
	 */
	public static void replaceBody(MethodNode method, InsnList body, boolean newLimits)
	{
		FcUtils.clearInstructions(method.instructions);
		FcUtils.appendAll(method.instructions, body);
		if (newLimits)
		{
			method.maxLocals = Math.max(method.maxLocals, computeLocals(method));
		}
	}

	// Token matchers: the key is a hidden token, which is not decoded (nothing may be), so they
	// match nothing and the patches that take one stay unmatched.

	public static boolean isCallTo(MethodInsn insn, String key)
	{
		return false;
	}

	public static boolean isFieldRef(FieldInsn node, String key, String owner)
	{
		return false;
	}

	public static MethodNode findMethod(ClassBuilder c, String name, String key)
	{
		return null;
	}

	/**
	 * The token an owner name is matched by: none, so it equals no key.
	 */
	public static String ownerName(String owner)
	{
		return "";
	}

	/**
	 * The table's patches: each entry joins one method of a 1.12.2 game or Forge class (by its SRG
	 * name) to a hook, one line per entry, grouped by class. The specific patches that match hidden
	 * tokens (WorldIteratorPatch, VariantNamesTransformer, MethodRedirectPatch, CallSiteRewriter,
	 * InitRewriter, OwnerPathStripper, StrippedCheckMatcher) are not here: they match nothing, and
	 * an unfinished transform fails its class.
	 */
	public static void setupTransform()
	{
		String hooks = "miteren/ServerCompat/";

		String world = "net/minecraft/world/World";
		addTransform(world, "func_184144_a(Lnet/minecraft/entity/Entity;Lnet/minecraft/util/math/AxisAlignedBB;)Ljava/util/List;", new MethodRewriter(hooks + "getCollidingBoxes"));
		addTransform(world, "func_180500_c(Lnet/minecraft/world/EnumSkyBlock;Lnet/minecraft/util/math/BlockPos;)Z", new MethodRewriter(hooks + "checkLight"));
		addTransform(world, "func_175664_x(Lnet/minecraft/util/math/BlockPos;)Z", new MethodRewriter(hooks + "checkPosition"));
		addTransform(world, "func_175649_E(Lnet/minecraft/util/math/BlockPos;)Lnet/minecraft/world/DifficultyInstance;", new MethodRewriter(hooks + "getDifficulty"));
		addTransform(world, "func_175700_a(Lnet/minecraft/tileentity/TileEntity;)Z", new MethodRewriter(hooks + "isTileEntityValid"));
		addTransform(world, "func_147448_a(Ljava/util/Collection;)V", new MethodRewriter(hooks + "unloadEntities"));
		addTransform(world, "<init>(Lnet/minecraft/world/storage/ISaveHandler;Lnet/minecraft/world/storage/WorldInfo;Lnet/minecraft/world/WorldProvider;Lnet/minecraft/profiler/Profiler;Z)V", new NewInstanceRewriter("net/minecraft/util/IntHashMap", hooks + "createIntHashMap", false));
		addTransform(world, "field_147481_N:Z", 1);
		addTransform(world, "field_147484_a:Ljava/util/List;", 17);

		String chunk = "net/minecraft/world/chunk/Chunk";
		addTransform(chunk, "<init>(Lnet/minecraft/world/World;II)V", new NewInstanceRewriter("net/minecraft/util/ClassInheritanceMultiMap", hooks + "createEntityContainer"));
		addTransform(chunk, "func_150809_p()V", new MethodRewriter(hooks + "recalculateLight"));
		addTransform(chunk, "func_76615_h(III)V", new MethodRewriter(hooks + "checkSkyLight"));
		addTransform(chunk, "func_150802_k()Z", new MethodRewriter(hooks + "isChunkReady"));
		addTransform(chunk, "func_177431_a(Lnet/minecraft/world/EnumSkyBlock;Lnet/minecraft/util/math/BlockPos;I)V", new MethodRewriter(hooks + "setLight"));
		addTransform(chunk, "func_76603_b()V", new MethodRewriter(hooks + "prepareChunk"));
		addTransform(chunk, "func_150803_c(Z)V", new MethodRewriter(hooks + "setChunkFlag"));

		String storage = "net/minecraft/world/chunk/storage/ExtendedBlockStorage";
		addTransform(storage, "<init>(IZ)V", new NewInstanceRewriter("net/minecraft/world/chunk/BlockStateContainer", hooks + "createStateContainer"));

		String states = "net/minecraft/block/state/BlockStateContainer";
		addTransform(states, "<init>(Lnet/minecraft/block/Block;[Lnet/minecraft/block/properties/IProperty;Lcom/google/common/collect/ImmutableMap;)V", new HookCallTransform(ConstructorKind.AT_RETURN, hooks + "initBlockStates", PassType.KEEP, true));
		addTransform(states, "FCi:Ljava/util/Map;", 1);
		addTransform(states + "$StateImplementation", "func_177235_a(Ljava/util/Map;)V", new MethodRewriter(hooks + "fillStateTable"));
		addTransform(states + "$StateImplementation", "field_177238_c:Lcom/google/common/collect/ImmutableTable;", 1);
		addTransform(states + "$StateImplementation", "getPropertyValueTable()Lcom/google/common/collect/ImmutableTable;", new MethodRewriter(hooks + "getPropertyValueTable"));

		String block = "net/minecraft/block/Block";
		addTransform(block, "func_190949_e(Lnet/minecraft/block/state/IBlockState;Lnet/minecraft/world/IBlockAccess;Lnet/minecraft/util/math/BlockPos;)Lnet/minecraft/util/math/Vec3d;", new MethodRewriter(hooks + "getOffset"));
		addTransform(block, "func_185492_a(Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/util/math/AxisAlignedBB;Ljava/util/List;Lnet/minecraft/util/math/AxisAlignedBB;)V", new MethodRewriter(hooks + "addCollisionBoxes"));

		addTransform("net/minecraft/network/datasync/EntityDataManager", "class", new ClassReplacement("miteren/EntityDataStore"));
		addTransform("net/minecraft/crash/CrashReport", "<init>(Ljava/lang/String;Ljava/lang/Throwable;)V", new HookCallTransform(ConstructorKind.AT_HEAD, hooks + "reportCrash", PassType.KEEP, true));
		addTransform("net/minecraft/util/math/MathHelper", "func_188210_a()Ljava/util/UUID;", new MethodRewriter(hooks + "getUniqueId"));
		addTransform("net/minecraft/util/math/MathHelper", "func_181159_b(DD)D", new MethodRewriter(hooks + "arcTan2"));
		addTransform("net/minecraftforge/common/DimensionManager", "getIDs(Z)[Ljava/lang/Integer;", new MethodRewriter(hooks + "getIdList"));

		// textures (RenderHooks): the atlas's stitch and animation tick replaced, its uploads first
		// offered to the frame copy; a dynamic texture swaps to its second texture before each
		// update; a deleted texture drops its second one
		addTransform("net/minecraft/client/renderer/texture/TextureMap", "func_110571_b(Lnet/minecraft/client/resources/IResourceManager;)V", new MethodRewriter("miteren/RenderHooks/stitchTextureAtlas"));
		addTransform("net/minecraft/client/renderer/texture/TextureMap", "func_94248_c()V", new MethodRewriter("miteren/RenderHooks/uploadAtlasSprites"));
		addTransform("net/minecraft/client/renderer/texture/TextureUtil", "func_147955_a([[IIIIIZZ)V", new HookCallTransform(ConstructorKind.AT_HEAD, "miteren/RenderHooks/uploadTextureData", PassType.CANCEL, true));
		addTransform("net/minecraft/client/renderer/texture/DynamicTexture", "func_110564_a()V", new HookCallTransform(ConstructorKind.AT_HEAD, "miteren/RenderHooks/uploadDynamicTexture", PassType.KEEP, true));
		addTransform("net/minecraft/client/renderer/texture/AbstractTexture", "func_147631_c()V", new HookCallTransform(ConstructorKind.AT_HEAD, "miteren/RenderHooks/unbindTexture", PassType.KEEP, true));

		// client models: reload, lookup by state and item, item drawing
		String render = "miteren/RenderHooks/";
		String mrl = "Lnet/minecraft/client/renderer/block/model/ModelResourceLocation;", baked = "Lnet/minecraft/client/renderer/block/model/IBakedModel;";
		String models = "net/minecraft/client/renderer/block/model/ModelManager";
		addTransform(models, "func_110549_a(Lnet/minecraft/client/resources/IResourceManager;)V", new MethodRewriter(render + "bakeModels"));
		addTransform(models, "func_174953_a(" + mrl + ")" + baked, new MethodRewriter(render + "getBakedModel"));
		addTransform("net/minecraft/client/renderer/BlockModelShapes", "func_178125_b(Lnet/minecraft/block/state/IBlockState;)" + baked, new MethodRewriter(render + "getBlockStateModel"));
		String mapper = "net/minecraft/client/renderer/block/statemap/BlockStateMapper";
		addTransform(mapper, "func_178447_a(Lnet/minecraft/block/Block;Lnet/minecraft/client/renderer/block/statemap/IStateMapper;)V", new MethodRewriter(render + "registerStateMapper"));
		addTransform(mapper, "func_178448_a([Lnet/minecraft/block/Block;)V", new MethodRewriter(render + "registerMissingModelBlocks"));
		String mesher = "net/minecraft/client/renderer/ItemModelMesher";
		addTransform(mesher, "func_178089_a(Lnet/minecraft/item/ItemStack;)" + baked, new MethodRewriter(render + "getItemBakedModel"));
		addTransform(mesher, "func_178087_a(Lnet/minecraft/item/Item;I)" + baked, new MethodRewriter(render + "getItemBakedModelByMeta"));
		addTransform(mesher, "func_178086_a(Lnet/minecraft/item/Item;I" + mrl + ")V", new MethodRewriter(render + "registerItemModel"));
		addTransform(mesher, "func_178080_a(Lnet/minecraft/item/Item;Lnet/minecraft/client/renderer/ItemMeshDefinition;)V", new MethodRewriter(render + "setItemMeshDefinition"));
		String renderItem = "net/minecraft/client/renderer/RenderItem";
		addTransform(renderItem, "func_191967_a(" + baked + "ILnet/minecraft/item/ItemStack;)V", new MethodRewriter(render + "renderItemModel"));
		// the game's camera transforms of item models go to the core's (its own models, the rest to Forge's)
		String transformType = "Lnet/minecraft/client/renderer/block/model/ItemCameraTransforms$TransformType;";
		String cameraTransform = "(" + baked + transformType + "Z)" + baked;
		addTransform(renderItem, "func_184394_a(Lnet/minecraft/item/ItemStack;" + baked + transformType + "Z)V", new CallRedirect("net/minecraftforge/client/ForgeHooksClient", "handleCameraTransforms", cameraTransform, render + "applyCameraTransform"));
		addTransform(renderItem, "func_191962_a(Lnet/minecraft/item/ItemStack;II" + baked + ")V", new CallRedirect("net/minecraftforge/client/ForgeHooksClient", "handleCameraTransforms", cameraTransform, render + "applyCameraTransform"));
		addTransform("net/minecraftforge/client/model/ModelLoaderRegistry", "getModel(Lnet/minecraft/util/ResourceLocation;)Lnet/minecraftforge/client/model/IModel;", new MethodRewriter(render + "getModel"));
		String wrapper = "net/minecraftforge/client/model/ModelLoader$VanillaModelWrapper";
		addTransform(wrapper, "<init>(Lnet/minecraftforge/client/model/ModelLoader;Lnet/minecraft/util/ResourceLocation;Lnet/minecraft/client/renderer/block/model/ModelBlock;ZLnet/minecraftforge/client/model/animation/ModelBlockAnimation;)V", new ModelFieldInjector());
		addTransform(wrapper, "fcp:Lnet/minecraftforge/client/model/IModel;", 1);

		// Client: GL state, biome colours, side culling, frustum, frame loop and fonts.
		String gl = "net/minecraft/client/renderer/GlStateManager";
		String texGen = "(Lnet/minecraft/client/renderer/GlStateManager$TexGen;";
		String[] glHooks = {
			"func_179118_c()V", "disableAlphaTest", "func_179141_d()V", "enableAlphaTest",
			"func_179140_f()V", "disableLighting", "func_179145_e()V", "enableLighting",
			"func_179085_a(I)V", "enableLight", "func_179122_b(I)V", "disableLight",
			"func_179142_g()V", "enableColorMaterial", "func_179119_h()V", "disableColorMaterial",
			"func_179097_i()V", "disableDepthTest", "func_179126_j()V", "enableDepthTest",
			"func_179084_k()V", "disableBlend", "func_179147_l()V", "enableBlend",
			"func_179127_m()V", "enableFog", "func_179106_n()V", "disableFog",
			"func_179093_d(I)V", "setFogMode", "func_179095_a(F)V", "setFogDensity",
			"func_179102_b(F)V", "setFogStart", "func_179153_c(F)V", "setFogEnd",
			"func_179089_o()V", "enableCullFace", "func_179129_p()V", "disableCullFace",
			"func_179088_q()V", "enablePolygonOffsetFill", "func_179113_r()V", "disablePolygonOffsetFill",
			"func_179115_u()V", "enableColorLogicOp", "func_179134_v()V", "disableColorLogicOp",
			"func_179087_a" + texGen + ")V", "enableTexGen", "func_179100_b" + texGen + ")V", "disableTexGen",
			"func_179149_a" + texGen + "I)V", "setTexGenMode",
			"func_179098_w()V", "enableTexture2D", "func_179090_x()V", "disableTexture2D", "func_179144_i(I)V", "bindTexture",
			"func_179108_z()V", "enableNormalize", "func_179133_A()V", "disableNormalize",
			"func_179091_B()V", "enableRescaleNormal", "func_179101_C()V", "disableRescaleNormal",
		};
		for (int i = 0; i < glHooks.length; i += 2)
		{
			addTransform(gl, glHooks[i], new MethodRewriter(render + glHooks[i + 1]));
		}

		String biome = "net/minecraft/world/biome/Biome";
		addTransform(biome, "getModdedBiomeGrassColor(I)I", new MethodRewriter(render + "getGrassColorMultiplier"));
		addTransform(biome, "getModdedBiomeFoliageColor(I)I", new MethodRewriter(render + "getFoliageColorMultiplier"));
		addTransform(biome, "getWaterColorMultiplier()I", new MethodRewriter(render + "getWaterColorMultiplier"));
		String colors = "net/minecraft/world/biome/BiomeColorHelper";
		String atPos = "(Lnet/minecraft/world/IBlockAccess;Lnet/minecraft/util/math/BlockPos;)I";
		addTransform(colors, "func_180286_a" + atPos, new MethodRewriter(render + "getAverageGrassColor"));
		addTransform(colors, "func_180287_b" + atPos, new MethodRewriter(render + "getAverageFoliageColor"));
		addTransform(colors, "func_180288_c" + atPos, new MethodRewriter(render + "getAverageWaterColor"));

		String side = "func_176225_a(Lnet/minecraft/block/state/IBlockState;Lnet/minecraft/world/IBlockAccess;Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/util/EnumFacing;)Z";
		addTransform(block, side, new MethodRewriter(render + "shouldSideRender"));
		addTransform("net/minecraft/block/BlockLiquid", side, new MethodRewriter(render + "shouldRenderLiquidSide"));

		String culling = "net/minecraft/client/renderer/culling/";
		addTransform(culling + "ClippingHelper", "func_78553_a(DDDDDD)Z", new MethodRewriter(render + "isBoxInFrustum"));
		for (int i = 0; i < 12; i++)
		{
			addTransform(culling + "ClippingHelper", "FCa" + i + ":D", 1);
		}
		addTransform(culling + "ClippingHelperImpl", "func_78560_b()V", new HookCallTransform(ConstructorKind.AT_RETURN, render + "updateFrustumBounds", PassType.KEEP, true));
		addTransform(culling + "Frustum", "func_78547_a(DDD)V", new HookCallTransform(ConstructorKind.AT_HEAD, render + "pushFrustumPlane", PassType.KEEP, true));

		String minecraft = "net/minecraft/client/Minecraft";
		addTransform(minecraft, "func_175601_h()V", new MethodRewriter(render + "updateGameLoop"));
		addTransform("net/minecraft/util/Timer", "func_74275_a()V", new HookCallTransform(ConstructorKind.AT_HEAD, render + "updateFrameTimer", PassType.REPLACE, false));
		addTransform(minecraft, "func_71384_a()V", new NewInstanceRewriter("net/minecraft/client/gui/FontRenderer", render + "createFontRenderer", false));
		addTransform("net/minecraft/client/renderer/texture/TextureUtil", "func_147943_a(IIIIZ)I", new MethodRewriter(render + "combineInts"));

		// The chunk renderer: the grid in FCr. The per-frame update (setFrustumCamera) takes the
		// place of renderWorldPass's updateChunks call, with the frame's camera.
		String renderGlobal = "net/minecraft/client/renderer/RenderGlobal";
		addTransform("net/minecraft/client/renderer/EntityRenderer", "func_175068_a(IFJ)V", new CallRedirect(renderGlobal, "func_174967_a", "(J)V", render + "setFrustumCamera", "net/minecraft/client/renderer/culling/Frustum", "Lnet/minecraft/client/renderer/culling/ICamera;"));
		addTransform(renderGlobal, "FCr:Ljava/lang/Object;", 1);
		addTransform(renderGlobal, "func_72732_a(Lnet/minecraft/client/multiplayer/WorldClient;)V", new MethodRewriter(render + "setWorldClient"));
		addTransform(renderGlobal, "func_72712_a()V", new MethodRewriter(render + "reloadRenderGlobal"));
		addTransform(renderGlobal, "func_72734_e()V", new MethodRewriter(render + "setupRenderGlobal"));
		addTransform(renderGlobal, "func_174970_a(Lnet/minecraft/entity/Entity;DLnet/minecraft/client/renderer/culling/ICamera;IZ)V", new MethodRewriter(render + "renderEntityHook"));
		addTransform(renderGlobal, "func_174977_a(Lnet/minecraft/util/BlockRenderLayer;DILnet/minecraft/entity/Entity;)I", new MethodRewriter(render + "renderBlockLayer"));
		addTransform(renderGlobal, "func_184385_a(IIIIIIZ)V", new MethodRewriter(render + "markRegionDirty"));
		addTransform(renderGlobal, "func_72735_c()Ljava/lang/String;", new MethodRewriter(render + "getDebugString"));
		addTransform(renderGlobal, "func_180446_a(Lnet/minecraft/entity/Entity;Lnet/minecraft/client/renderer/culling/ICamera;F)V", new MethodRewriter(render + "renderShaderEntities"));
		addTransform(renderGlobal, "func_72723_d()Ljava/lang/String;", new MethodRewriter(render + "getShaderName"));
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
	 * The declared method, made accessible; null when the class has no such method.
	 */
	public static java.lang.reflect.Method findMethod(Class owner, String name, Class[] parameterTypes)
	{
		try
		{
			java.lang.reflect.Method method = owner.getDeclaredMethod(name, parameterTypes);
			method.setAccessible(true);
			return method;
		}
		catch (NoSuchMethodException e)
		{
			return null;
		}
	}

	/**
	 * Sets a field of instance, made accessible, to value (the baked model manager's missing
	 * model).
	 */
	public static void applyBakedModels(Field field, Object instance, Object value)
	{
		try
		{
			field.setAccessible(true);
			field.set(instance, value);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

	// ---- MapHolder as a multimap: key to the list of values recorded under it

	public static void recordState(MapHolder holder, Object key, Object value)
	{
		List list = (List) holder.map.get(key);
		if (list == null)
			holder.map.put(key, list = new ArrayList());
		list.add(value);
	}

	public static List lookupList(MapHolder holder, Object key)
	{
		return (List) holder.map.get(key);
	}

	public static void clearMap(MapHolder holder)
	{
		holder.map.clear();
	}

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

	// ---- frustum and frame loop (RenderHooks) ----

	public static long clamp(long value, long min, long max)
	{
		return value < min ? min : value > max ? max : value;
	}

	/**
	 * Copies a GL matrix (16 floats, column by column) into matrix.
	 */
	public static void loadMatrix(Matrix4 matrix, float[] values)
	{
		for (int i = 0; i < 16; i++)
		{
			matrix.m[i] = values[i];
		}
	}

	/**
	 * Inverts matrix in place by its cofactors; a singular matrix gives infinities or NaNs.
	 */
	public static void invert(Matrix4 matrix)
	{
		double[] m = matrix.m;
		double[] inv = new double[16];
		inv[0] = m[5] * m[10] * m[15] - m[5] * m[11] * m[14] - m[9] * m[6] * m[15] + m[9] * m[7] * m[14] + m[13] * m[6] * m[11] - m[13] * m[7] * m[10];
		inv[4] = -m[4] * m[10] * m[15] + m[4] * m[11] * m[14] + m[8] * m[6] * m[15] - m[8] * m[7] * m[14] - m[12] * m[6] * m[11] + m[12] * m[7] * m[10];
		inv[8] = m[4] * m[9] * m[15] - m[4] * m[11] * m[13] - m[8] * m[5] * m[15] + m[8] * m[7] * m[13] + m[12] * m[5] * m[11] - m[12] * m[7] * m[9];
		inv[12] = -m[4] * m[9] * m[14] + m[4] * m[10] * m[13] + m[8] * m[5] * m[14] - m[8] * m[6] * m[13] - m[12] * m[5] * m[10] + m[12] * m[6] * m[9];
		inv[1] = -m[1] * m[10] * m[15] + m[1] * m[11] * m[14] + m[9] * m[2] * m[15] - m[9] * m[3] * m[14] - m[13] * m[2] * m[11] + m[13] * m[3] * m[10];
		inv[5] = m[0] * m[10] * m[15] - m[0] * m[11] * m[14] - m[8] * m[2] * m[15] + m[8] * m[3] * m[14] + m[12] * m[2] * m[11] - m[12] * m[3] * m[10];
		inv[9] = -m[0] * m[9] * m[15] + m[0] * m[11] * m[13] + m[8] * m[1] * m[15] - m[8] * m[3] * m[13] - m[12] * m[1] * m[11] + m[12] * m[3] * m[9];
		inv[13] = m[0] * m[9] * m[14] - m[0] * m[10] * m[13] - m[8] * m[1] * m[14] + m[8] * m[2] * m[13] + m[12] * m[1] * m[10] - m[12] * m[2] * m[9];
		inv[2] = m[1] * m[6] * m[15] - m[1] * m[7] * m[14] - m[5] * m[2] * m[15] + m[5] * m[3] * m[14] + m[13] * m[2] * m[7] - m[13] * m[3] * m[6];
		inv[6] = -m[0] * m[6] * m[15] + m[0] * m[7] * m[14] + m[4] * m[2] * m[15] - m[4] * m[3] * m[14] - m[12] * m[2] * m[7] + m[12] * m[3] * m[6];
		inv[10] = m[0] * m[5] * m[15] - m[0] * m[7] * m[13] - m[4] * m[1] * m[15] + m[4] * m[3] * m[13] + m[12] * m[1] * m[7] - m[12] * m[3] * m[5];
		inv[14] = -m[0] * m[5] * m[14] + m[0] * m[6] * m[13] + m[4] * m[1] * m[14] - m[4] * m[2] * m[13] - m[12] * m[1] * m[6] + m[12] * m[2] * m[5];
		inv[3] = -m[1] * m[6] * m[11] + m[1] * m[7] * m[10] + m[5] * m[2] * m[11] - m[5] * m[3] * m[10] - m[9] * m[2] * m[7] + m[9] * m[3] * m[6];
		inv[7] = m[0] * m[6] * m[11] - m[0] * m[7] * m[10] - m[4] * m[2] * m[11] + m[4] * m[3] * m[10] + m[8] * m[2] * m[7] - m[8] * m[3] * m[6];
		inv[11] = -m[0] * m[5] * m[11] + m[0] * m[7] * m[9] + m[4] * m[1] * m[11] - m[4] * m[3] * m[9] - m[8] * m[1] * m[7] + m[8] * m[3] * m[5];
		inv[15] = m[0] * m[5] * m[10] - m[0] * m[6] * m[9] - m[4] * m[1] * m[10] + m[4] * m[2] * m[9] + m[8] * m[1] * m[6] - m[8] * m[2] * m[5];
		double det = 1.0 / (m[0] * inv[0] + m[1] * inv[4] + m[2] * inv[8] + m[3] * inv[12]);
		for (int i = 0; i < 16; i++)
		{
			m[i] = inv[i] * det;
		}
	}

	public static void setVector(Vector3 vector, double x, double y, double z)
	{
		vector.x = x;
		vector.y = y;
		vector.z = z;
	}

	/**
	 * Maps the point through matrix (column by column, as GL's) and divides by the resulting w.
	 */
	public static void transform(Vector3 vector, Matrix4 matrix)
	{
		double[] m = matrix.m;
		double x = vector.x, y = vector.y, z = vector.z;
		double w = m[3] * x + m[7] * y + m[11] * z + m[15];
		vector.x = (m[0] * x + m[4] * y + m[8] * z + m[12]) / w;
		vector.y = (m[1] * x + m[5] * y + m[9] * z + m[13]) / w;
		vector.z = (m[2] * x + m[6] * y + m[10] * z + m[14]) / w;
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
	 * The stream's bytes up to its end.
	 */
	public static byte[] readFully(java.io.InputStream in) throws java.io.IOException
	{
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; )
			out.write(buf, 0, n);
		return out.toByteArray();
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

	// bytecode kit: node lists and labels (the list operations themselves are in FcUtils)

	public static Label toLabel(LabelNode node)
	{
		return node.getLabel();
	}

	public static Label resolveIndex(LabelNode node)
	{
		return node.getLabel();
	}

	/**
	 * The node's counterpart in a clone's label map.
	 */
	public static LabelNode remapRef(LabelNode node, Map labels)
	{
		return (LabelNode) labels.get(node);
	}

	public static LabelNode[] remapAll(List nodes, Map labels)
	{
		LabelNode[] copies = new LabelNode[nodes.size()];
		for (int i = 0; i < copies.length; i++)
		{
			copies[i] = remapRef((LabelNode) nodes.get(i), labels);
		}
		return copies;
	}

	// bytecode kit: annotation array values are kept as lists

	/**
	 * A primitive array's elements, boxed, in a list.
	 */
	public static List boxArray(Object array)
	{
		int length = java.lang.reflect.Array.getLength(array);
		List list = new ArrayList(length);
		for (int i = 0; i < length; i++) list.add(java.lang.reflect.Array.get(array, i));
		return list;
	}

	// bytecode kit: type paths (a length byte, then two bytes per step: kind and argument)

	public static int entryCount(ByteSpan path)
	{
		return path.bytes[path.offset];
	}

	public static int entryKind(ByteSpan path, int i)
	{
		return path.bytes[path.offset + 2 * i + 1];
	}

	public static int entryName(ByteSpan path, int i)
	{
		return path.bytes[path.offset + 2 * i + 2];
	}

	// bytecode kit: reading, replaying and writing classes

	/**
	 * Parses the class and passes it to the visitor; the flags are ClassFileBridge.read's.
	 */
	public static void accept(ClassFileReader reader, ClassVisitorBase visitor, int flags)
	{
		ClassFileBridge.read(reader.data, visitor, flags);
	}

	/**
	 * The class file of the named class (a class or internal name), from the game's class loader
	 * when launched, else from this one's; null when there is none.
	 */
	public static ClassFileReader findClassData(String name)
	{
		ClassLoader loader = miteren.launch.Launcher.getClassLoader() != null ? miteren.launch.Launcher.getClassLoader() : MiscUtil.class.getClassLoader();
		java.net.URL url = loader.getResource(name.replace('.', '/') + ".class");
		if (url == null)
		{
			return null;
		}
		try
		{
			java.nio.ByteBuffer data = miteren.launch.LauncherUtils.readAllBytes(url.openConnection());
			return new ClassFileReader(java.util.Arrays.copyOf(data.array(), data.limit()));
		}
		catch (java.io.IOException e)
		{
			throw new java.io.UncheckedIOException(e);
		}
	}

	public static byte[] toByteArray(ClassFileWriter writer)
	{
		return writer.toByteArray();
	}

	public static byte[] toBytes(ClassFileWriter writer)
	{
		return writer.toByteArray();
	}

	/**
	 * Replays a recorded class to the visitor.
	 */
	public static void acceptClass(ClassBuilder c, ClassVisitorBase visitor)
	{
		visitor.visitClassHeader(c.version, c.access, c.name, c.signature, c.superName, (String[]) c.interfaces.toArray(new String[c.interfaces.size()]));
		if (c.sourceFile != null || c.sourceDebug != null)
		{
			visitor.visitSource(c.sourceFile, c.sourceDebug);
		}
		if (c.module != null)
		{
			acceptModule(c.module, visitor.visitModule(c.module.name, c.module.access, c.module.version));
		}
		if (c.nestHost != null)
		{
			visitor.visitNestHost(c.nestHost);
		}
		if (c.enclosingClass != null)
		{
			visitor.visitOuterClass(c.enclosingClass, c.enclosingMethodName, c.enclosingDesc);
		}
		for (int v = 0; v < 2; v++)
		{
			List annotations = v == 0 ? c.visibleAnnotations : c.invisibleAnnotations;
			for (int i = 0; annotations != null && i < annotations.size(); i++)
			{
				ValueCollector an = (ValueCollector) annotations.get(i);
				FcUtils.acceptAnnotation(an, visitor.visitAnnotation(an.name, v == 0));
			}
			annotations = v == 0 ? c.visibleTypeAnnotations : c.invisibleTypeAnnotations;
			for (int i = 0; annotations != null && i < annotations.size(); i++)
			{
				TypeAnnotationVisitor an = (TypeAnnotationVisitor) annotations.get(i);
				FcUtils.acceptAnnotation(an, visitor.visitTypeAnnotation(an.typeRef, an.typePath, an.name, v == 0));
			}
		}
		for (int i = 0; c.attributes != null && i < c.attributes.size(); i++)
		{
			visitor.visitAttribute((NamedEntry) c.attributes.get(i));
		}
		for (int i = 0; c.nestMembers != null && i < c.nestMembers.size(); i++)
		{
			visitor.visitNestMember((String) c.nestMembers.get(i));
		}
		for (Object o : c.innerClasses)
		{
			InnerClassNode inner = (InnerClassNode) o;
			visitor.visitInnerClass(inner.name, inner.outerName, inner.innerName, inner.access);
		}
		for (Object o : c.fields)
		{
			acceptField((FieldNode) o, visitor);
		}
		for (Object o : c.methods)
		{
			MethodNode m = (MethodNode) o;
			MethodVisitor mv = visitor.visitMethodDecl(m.access, m.name, m.desc, m.signature, (String[]) m.exceptions.toArray(new String[m.exceptions.size()]));
			if (mv != null)
			{
				acceptMethod(m, mv);
			}
		}
		visitor.visitEnd();
	}

	private static void acceptModule(ModuleNode module, ModuleEntryVisitor visitor)
	{
		if (visitor == null)
		{
			return;
		}
		if (module.mainClass != null)
		{
			visitor.visitLabel(module.mainClass);
		}
		for (Object p : module.packages)
		{
			visitor.visitName((String) p);
		}
		for (Object r : module.requires)
		{
			ModuleRequireNode require = (ModuleRequireNode) r;
			visitor.visitField(require.name, require.access, require.version);
		}
		for (Object e : module.exports)
		{
			Object[] export = (Object[]) e;
			visitor.visitAnnotation((String) export[0], (Integer) export[1], (String[]) export[2]);
		}
		for (Object o : module.opens)
		{
			Object[] open = (Object[]) o;
			visitor.visitMethod((String) open[0], (Integer) open[1], (String[]) open[2]);
		}
		for (Object u : module.uses)
		{
			visitor.visitType((String) u);
		}
		for (Object p : module.provides)
		{
			Object[] provide = (Object[]) p;
			visitor.visitArray((String) provide[0], (String[]) provide[1]);
		}
		visitor.visitEnd();
	}

	public static void acceptField(FieldNode f, ClassVisitorBase visitor)
	{
		FieldVisitor fv = visitor.visitFieldDecl(f.access, f.name, f.descriptor, f.signature, f.value);
		if (fv == null)
		{
			return;
		}
		for (int v = 0; v < 2; v++)
		{
			List annotations = v == 0 ? f.visibleAnnotations : f.invisibleAnnotations;
			for (int i = 0; annotations != null && i < annotations.size(); i++)
			{
				ValueCollector an = (ValueCollector) annotations.get(i);
				FcUtils.acceptAnnotation(an, fv.visitAnnotation(an.name, v == 0));
			}
			annotations = v == 0 ? f.visibleTypeAnnotations : f.invisibleTypeAnnotations;
			for (int i = 0; annotations != null && i < annotations.size(); i++)
			{
				TypeAnnotationVisitor an = (TypeAnnotationVisitor) annotations.get(i);
				FcUtils.acceptAnnotation(an, fv.visitTypeAnnotation(an.typeRef, an.typePath, an.name, v == 0));
			}
		}
		for (int i = 0; f.attrs != null && i < f.attrs.size(); i++)
		{
			fv.visitAttribute((NamedEntry) f.attrs.get(i));
		}
		fv.visitEnd();
	}

	/**
	 * Replays a recorded method to the visitor, its code as the nodes now stand.
	 */
	public static void acceptMethod(MethodNode m, MethodVisitor mv)
	{
		for (int i = 0; m.parameters != null && i < m.parameters.size(); i++)
		{
			ParameterNode p = (ParameterNode) m.parameters.get(i);
			mv.visitParameter(p.name, p.index);
		}
		if (m.annotationDefault != null)
		{
			ChainedVisitor av = mv.visitAnnotationDefault();
			if (av != null)
			{
				FcUtils.acceptValue(av, null, m.annotationDefault);
				av.visitEnd();
			}
		}
		for (int v = 0; v < 2; v++)
		{
			List annotations = v == 0 ? m.visibleAnnotations : m.invisibleAnnotations;
			for (int i = 0; annotations != null && i < annotations.size(); i++)
			{
				ValueCollector an = (ValueCollector) annotations.get(i);
				FcUtils.acceptAnnotation(an, mv.visitAnnotation(an.name, v == 0));
			}
			annotations = v == 0 ? m.visibleTypeAnnotations : m.invisibleTypeAnnotations;
			for (int i = 0; annotations != null && i < annotations.size(); i++)
			{
				TypeAnnotationVisitor an = (TypeAnnotationVisitor) annotations.get(i);
				FcUtils.acceptAnnotation(an, mv.visitTypeAnnotation(an.typeRef, an.typePath, an.name, v == 0));
			}
			int count = v == 0 ? m.visibleAnnotableParameterCount : m.invisibleAnnotableParameterCount;
			if (count > 0)
			{
				mv.visitAnnotableParameterCount(count, v == 0);
			}
			List[] parameters = v == 0 ? m.visibleParameterAnnotations : m.invisibleParameterAnnotations;
			for (int p = 0; parameters != null && p < parameters.length; p++)
			{
				for (int i = 0; parameters[p] != null && i < parameters[p].size(); i++)
				{
					ValueCollector an = (ValueCollector) parameters[p].get(i);
					FcUtils.acceptAnnotation(an, mv.visitParameterAnnotation(p, an.name, v == 0));
				}
			}
		}
		for (int i = 0; m.attributes != null && i < m.attributes.size(); i++)
		{
			mv.visitAttribute((NamedEntry) m.attributes.get(i));
		}
		if (FcUtils.listSize(m.instructions) > 0)
		{
			mv.visitCode();
			for (Object o : m.tryCatchBlocks)
			{
				TryCatchBlockNode block = (TryCatchBlockNode) o;
				mv.visitTryCatchBlock(block.start.getLabel(), block.end.getLabel(), block.handler.getLabel(), block.type);
				for (int v = 0; v < 2; v++)
				{
					List annotations = v == 0 ? block.visibleTypeAnnotations : block.invisibleTypeAnnotations;
					for (int i = 0; annotations != null && i < annotations.size(); i++)
					{
						TypeAnnotationVisitor an = (TypeAnnotationVisitor) annotations.get(i);
						FcUtils.acceptAnnotation(an, mv.visitTryCatchAnnotation(an.typeRef, an.typePath, an.name, v == 0));
					}
				}
			}
			for (Insn insn = m.instructions.first; insn != null; insn = insn.next)
			{
				insn.accept(mv);
			}
			for (int i = 0; m.localVariables != null && i < m.localVariables.size(); i++)
			{
				LocalVariableNode lv = (LocalVariableNode) m.localVariables.get(i);
				mv.visitLocalVariable(lv.name, lv.desc, lv.signature, lv.start.getLabel(), lv.end.getLabel(), lv.index);
			}
			for (int v = 0; v < 2; v++)
			{
				List annotations = v == 0 ? m.visibleLocalVariableAnnotations : m.invisibleLocalVariableAnnotations;
				for (int i = 0; annotations != null && i < annotations.size(); i++)
				{
					LocalVariableAnnotationNode an = (LocalVariableAnnotationNode) annotations.get(i);
					Label[] start = new Label[an.typeRefs.size()];
					Label[] end = new Label[an.parameterRefs.size()];
					int[] index = new int[an.intValues.size()];
					for (int j = 0; j < start.length; j++)
					{
						start[j] = ((LabelNode) an.typeRefs.get(j)).getLabel();
						end[j] = ((LabelNode) an.parameterRefs.get(j)).getLabel();
						index[j] = (Integer) an.intValues.get(j);
					}
					FcUtils.acceptAnnotation(an, mv.visitLocalVariableAnnotation(an.typeRef, an.typePath, start, end, index, an.name, v == 0));
				}
			}
			mv.visitMaxs(m.maxStack, m.maxLocals);
		}
		mv.visitEnd();
	}

	// bytecode kit: remapping names, descriptors, signatures and constants through a NameRemapper

	public static String mapType(NameRemapper mapper, String internalName)
	{
		return internalName == null ? null : ClassFileBridge.remapper(mapper).mapType(internalName);
	}

	public static String[] mapTypes(NameRemapper mapper, String[] internalNames)
	{
		return ClassFileBridge.remapper(mapper).mapTypes(internalNames);
	}

	public static String mapDesc(NameRemapper mapper, String desc)
	{
		return desc == null ? null : ClassFileBridge.remapper(mapper).mapDesc(desc);
	}

	public static String mapMethodDesc(NameRemapper mapper, String desc)
	{
		return desc == null ? null : ClassFileBridge.remapper(mapper).mapMethodDesc(desc);
	}

	/**
	 * Maps the class names in a generic signature; typeSignature tells a field's or local's type
	 * signature from a class's or method's.
	 */
	public static String mapSignature(NameRemapper mapper, String signature, boolean typeSignature)
	{
		return ClassFileBridge.mapSignature(mapper, signature, typeSignature);
	}

	/**
	 * Maps types, method handles and dynamic constants; other constants pass unchanged.
	 */
	public static Object mapValue(NameRemapper mapper, Object value)
	{
		return ClassFileBridge.fromAsm(ClassFileBridge.remapper(mapper).mapValue(ClassFileBridge.toAsm(value)));
	}

	public static ChainedVisitor wrapAnnotationVisitor(RemappingVisitor owner, ChainedVisitor av)
	{
		return new RemappingAnnotationVisitor(owner.api, av, owner.mapper);
	}

	public static FieldVisitor wrapFieldVisitor(RemappingVisitor owner, FieldVisitor fv)
	{
		return new RemappingFieldVisitor(owner.api, fv, owner.mapper);
	}

	/**
	 * Module declarations: the service and main class names are mapped, packages and module
	 * names are not.
	 */
	public static ModuleEntryVisitor wrapForwardingVisitor(final RemappingVisitor owner, ModuleEntryVisitor mv)
	{
		return new ModuleEntryVisitor(393216, mv)
		{
			@Override
			public void visitLabel(String mainClass)
			{
				super.visitLabel(mapType(owner.mapper, mainClass));
			}

			@Override
			public void visitType(String service)
			{
				super.visitType(mapType(owner.mapper, service));
			}

			@Override
			public void visitArray(String service, String... providers)
			{
				super.visitArray(mapType(owner.mapper, service), mapTypes(owner.mapper, providers));
			}
		};
	}

	/**
	 * The kit's remapping leaves module names as they are: they are not class names.
	 */
	public static String normalizeName(String name)
	{
		return name;
	}

	// bytecode kit: types and the data-flow analysis

	public static Type2 getObjectType(String internalName)
	{
		return internalName.charAt(0) == '[' ? new Type2(9, internalName, 0, internalName.length()) : new Type2(12, internalName, 0, internalName.length());
	}

	public static Type2 getDescriptorType(String desc)
	{
		return FcUtils.typeOf(desc, 0, desc.length());
	}

	public static Type2 getReturnType(String methodDesc)
	{
		return FcUtils.typeOf(methodDesc, methodDesc.indexOf(')') + 1, methodDesc.length());
	}

	/**
	 * The kind of value a type makes: null for void, UNINITIALIZED for no type (an unset local).
	 */
	public static BasicValue basicValueOf(Type2 type)
	{
		if (type == null)
		{
			return BasicValue.UNINITIALIZED;
		}
		switch (type.sort)
		{
			case 0:
				return null;
			case 1: case 2: case 3: case 4: case 5:
				return BasicValue.INT;
			case 6:
				return BasicValue.FLOAT;
			case 7:
				return BasicValue.LONG;
			case 8:
				return BasicValue.DOUBLE;
			case 9: case 10: case 12:
				return BasicValue.REFERENCE;
			default:
				throw new AssertionError();
		}
	}

	/**
	 * The value an instruction with no operands pushes.
	 */
	public static BasicValue newOperation(Insn insn) throws TypeMismatchException
	{
		int opcode = insn.opcode;
		switch (opcode)
		{
			case 1: // ACONST_NULL
				return basicValueOf(BytecodeTypeInterpreter.NULL_TYPE);
			case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 16: case 17:
				return BasicValue.INT;
			case 9: case 10:
				return BasicValue.LONG;
			case 11: case 12: case 13:
				return BasicValue.FLOAT;
			case 14: case 15:
				return BasicValue.DOUBLE;
			case 18: // LDC
				Object cst = ((ConstantInsn) insn).cst;
				if (cst instanceof Integer)
				{
					return BasicValue.INT;
				}
				if (cst instanceof Float)
				{
					return BasicValue.FLOAT;
				}
				if (cst instanceof Long)
				{
					return BasicValue.LONG;
				}
				if (cst instanceof Double)
				{
					return BasicValue.DOUBLE;
				}
				if (cst instanceof CallKey)
				{
					return basicValueOf(getDescriptorType(((CallKey) cst).name));
				}
				if (cst instanceof String || cst instanceof Type2 || cst instanceof MemberReference)
				{
					return BasicValue.REFERENCE;
				}
				throw new TypeMismatchException(insn, "Illegal LDC value " + cst);
			case 168: // JSR
				return BasicValue.RETURN_ADDRESS;
			case 178: // GETSTATIC
				return basicValueOf(getDescriptorType(((FieldInsn) insn).descriptor));
			case 187: // NEW
				return basicValueOf(getObjectType(((TypeInsnNode) insn).value));
			default:
				throw new AssertionError();
		}
	}

	/**
	 * Two different kinds merge to UNINITIALIZED, an unusable value.
	 */
	public static BasicValue merge(BasicValue a, BasicValue b)
	{
		return a.equals(b) ? a : BasicValue.UNINITIALIZED;
	}

	public static void analyze(MethodAnalyzer analyzer, String owner, MethodNode method) throws TypeMismatchException
	{
		AnalysisBridge.analyze(analyzer, owner, method);
	}

	/**
	 * One line per instruction: its index, the frame before it (locals, then the stack) and the
	 * instruction; instructions never reached have no frame.
	 */
	public static void printAnalysis(MethodNode method, MethodAnalyzer analyzer, PrintWriter out)
	{
		out.println(method.name + method.desc);
		int i = 0;
		for (Insn insn = method.instructions.first; insn != null; insn = insn.next, i++)
		{
			ValueFrame frame = analyzer.slots != null && i < analyzer.slots.length ? analyzer.slots[i] : null;
			out.println(i + " " + (frame == null ? "?" : frame.toString()) + " : " + (insn.opcode >= 0 ? "opcode " + insn.opcode : "kind " + insn.getType()));
		}
		out.println();
	}

	// bytecode kit: node list operations and descriptors under the names the patches call

	public static Insn nextInsn(Insn insn)
	{
		return insn.next;
	}

	public static int opcode(Insn insn)
	{
		return insn.opcode;
	}

	public static void setOpcode(MethodInsn insn, int opcode)
	{
		insn.opcode = opcode;
	}

	public static ListIterator listIterator(InsnList list)
	{
		return FcUtils.instructionIterator(list);
	}

	public static ListIterator listIterator(InsnList list, int index)
	{
		return FcUtils.iteratorAt(list, index);
	}

	/**
	 * The descriptor of a method descriptor's return type.
	 */
	public static String returnTypeOf(String methodDesc)
	{
		return methodDesc.substring(methodDesc.indexOf(')') + 1);
	}

	/**
	 * Pushes the zero value of the descriptor's type: 0, 0L, 0.0f, 0.0 or null.
	 */
	public static Insn defaultValueInsn(String desc)
	{
		switch (desc.charAt(0))
		{
			case 'J': return new InsnNode(9);
			case 'F': return new InsnNode(11);
			case 'D': return new InsnNode(14);
			case 'L': case '[': return new InsnNode(1);
			default: return new InsnNode(3);
		}
	}

	/**
	 * The load opcode for a value of the type sort.
	 */
	public static int loadOpcodeFor(int sort)
	{
		switch (sort)
		{
			case 6: return 23;
			case 7: return 22;
			case 8: return 24;
			case 9: case 10: case 12: return 25;
			default: return 21;
		}
	}

	/**
	 * The local slots the arguments take, and this unless the method is static.
	 */
	public static int computeLocals(MethodNode method)
	{
		int locals = (method.access & 8) == 0 ? 1 : 0;
		for (Type2 arg : FcUtils.argumentTypes(method.desc))
		{
			locals += FcUtils.sizeOf(arg);
		}
		return locals;
	}

	/**
	 * INVOKESTATIC of "owner/name" (split at the last '/') with the descriptor.
	 */
	public static MethodInsn staticCall(String ownerAndName, String desc)
	{
		int slash = ownerAndName.lastIndexOf('/');
		return new MethodInsn(184, ownerAndName.substring(0, slash), ownerAndName.substring(slash + 1), desc, false);
	}

	// bytecode kit: frames for FrameComputer

	/**
	 * The frame on entry: this (unless static) and the arguments.
	 */
	public static FrameState newFrame(int access, String owner, String name, String desc)
	{
		List locals = new ArrayList();
		if ((access & 8) == 0)
		{
			locals.add(BasicValue.REFERENCE);
		}
		for (Type2 arg : FcUtils.argumentTypes(desc))
		{
			addSlots(locals, basicValueOf(arg));
		}
		return new FrameState(locals.toArray(), FrameComputer.EMPTY_LOCALS);
	}

	private static void addSlots(List slots, Sized value)
	{
		slots.add(value);
		if (value != null && value.size() == 2)
		{
			slots.add(BasicValue.UNINITIALIZED);
		}
	}

	/**
	 * Fills the computer's frames, one per instruction (null where none is reached); the locals
	 * end at the last one set.
	 */
	public static void analyze(FrameComputer computer, MethodNode method)
	{
		MethodAnalyzer analysis = new MethodAnalyzer(new BytecodeTypeInterpreter());
		try
		{
			AnalysisBridge.analyze(analysis, "java/lang/Object", method, true);
		}
		catch (TypeMismatchException e)
		{
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		for (int i = 0; i < analysis.slots.length; i++)
		{
			ValueFrame frame = analysis.slots[i];
			if (frame == null)
			{
				continue;
			}
			int used = 0;
			for (int l = 0; l < FcUtils.fixedCount(frame); l++)
			{
				Sized value = FcUtils.fixedAt(frame, l);
				if (value != null && value != BasicValue.UNINITIALIZED)
				{
					used = l + value.size();
				}
			}
			List stack = new ArrayList();
			for (int s = 0; s < FcUtils.elementCount(frame); s++)
			{
				addSlots(stack, FcUtils.elementAt(frame, s));
			}
			Object[] locals = new Object[used];
			System.arraycopy(frame.elements, 0, locals, 0, used);
			computer.frames[i] = new FrameState(locals, stack.toArray());
		}
	}

	// class-load hooks: the visitors' delegates and the object-holder rules

	/**
	 * Points the shared method visitor at the next one and returns it.
	 */
	public static MethodVisitor setDelegate(MethodVisitor proxy, MethodVisitor next)
	{
		proxy.delegate = next;
		return proxy;
	}

	/**
	 * Puts the hook's visitor in front of the next one and returns it.
	 */
	public static ClassVisitorBase chainOutput(ClassVisitorBase self, ClassVisitorBase next)
	{
		self.delegate = next;
		return self;
	}

	/**
	 * Object-holder fields are rewritten (no longer final) while the gated launch patches that set
	 * them (patchFinalFieldHelper, patchObjectHolderRegistry, patchInitClass) are in force.
	 */
	public static boolean isObjectHolderScanEnabled()
	{
		return TransformerRouter.assertionsOff;
	}

	/**
	 * The marker a class-level object holder's fields get, which patchObjectHolderRegistry's scan
	 * looks for.
	 */
	public static String objectHolderDescriptor()
	{
		return TransformerRouter.MARKER_ANNOTATION_DESC;
	}

	public static boolean hasHolder(HolderAwareVisitor visitor)
	{
		return visitor.holderSeen;
	}

	public static FieldNode infoOf(HolderAwareVisitor visitor)
	{
		return visitor.infoHolder;
	}

	/**
	 * The field about to be rewritten makes the class a changed one.
	 */
	public static void prepareHolder(HolderAwareVisitor visitor)
	{
		visitor.remapped = true;
	}

	/**
	 * Where the buffered field goes on: the visitor after the hook.
	 */
	public static ClassVisitorBase holderValue(HolderAwareVisitor visitor)
	{
		return visitor.delegate;
	}

	/**
	 * Replays the buffered field to the next visitor.
	 */
	public static void applyHolder(FieldNode field, ClassVisitorBase next)
	{
		if (next != null)
		{
			acceptField(field, next);
		}
	}

	// launch-time patches: TransformerRouter's entries, written with ASM's tree API

	static final String LAUNCH_CLASS_LOADER = "net/minecraft/launchwrapper/LaunchClassLoader";
	/**
	 * LaunchClassLoader's own methods and the LaunchHelper hooks that stand for them: the hooks take
	 * no receiver, so any LaunchClassLoader reaches the one loader of the launch.
	 */
	static final String[] LOADER_HOOKS = { "registerTransformer", "registerTransformer", "addTransformerExclusion", "excludeTransformer",
			"getTransformers", "getTransformers", "getClassBytes", "readClassBytes", "addURL", "addClassPath",
			"getSources", "getClassPathUrls", "findClass", "loadClassByName" };

	/**
	 * The type that stands for LaunchClassLoader in patched declarations and code: the launcher's own
	 * loader, the one every class of the launch is defined by.
	 */
	public static String classLoaderDescriptor()
	{
		return "L" + ModClassLoader.class.getName().replace('.', '/') + ";";
	}

	/**
	 * The hook standing for a LaunchClassLoader method, or null.
	 */
	static String loaderHook(String name)
	{
		for (int i = 0; i < LOADER_HOOKS.length; i += 2)
		{
			if (LOADER_HOOKS[i].equals(name))
			{
				return LOADER_HOOKS[i + 1];
			}
		}
		return null;
	}

	/**
	 * True when MiscUtil's gated launch patches apply: the settings ask for assertions off.
	 */
	public static boolean areAssertionsOff()
	{
		return FcBootstrap.config().disableAssertions;
	}

	static org.objectweb.asm.tree.ClassNode readClass(ByteBuffer bytes)
	{
		org.objectweb.asm.tree.ClassNode node = new org.objectweb.asm.tree.ClassNode();
		new ClassReader(bytes.array(), bytes.arrayOffset() + bytes.position(), bytes.remaining()).accept(node, 0);
		return node;
	}

	/**
	 * Writes the class with LaunchClassLoader, wherever another class still names it, replaced by
	 * classLoaderDescriptor()'s type.
	 */
	static ByteBuffer writeClass(org.objectweb.asm.tree.ClassNode node)
	{
		ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
		String loader = classLoaderDescriptor();
		node.accept(node.name.equals(LAUNCH_CLASS_LOADER) ? writer : new ClassRemapper(writer, new SimpleRemapper(LAUNCH_CLASS_LOADER, loader.substring(1, loader.length() - 1))));
		return ByteBuffer.wrap(writer.toByteArray());
	}

	static org.objectweb.asm.tree.MethodNode methodNamed(org.objectweb.asm.tree.ClassNode node, String name)
	{
		for (org.objectweb.asm.tree.MethodNode m : node.methods)
		{
			if (m.name.equals(name))
			{
				return m;
			}
		}
		throw new IllegalArgumentException(node.name + " has no method " + name);
	}

	/**
	 * Replaces the body by a call of the static hook with the method's arguments (not its receiver),
	 * returning what the hook returns.
	 */
	static void forwardToHook(org.objectweb.asm.tree.MethodNode m, String hook, String hookDesc)
	{
		org.objectweb.asm.tree.InsnList body = new org.objectweb.asm.tree.InsnList();
		int slot = (m.access & Opcodes.ACC_STATIC) != 0 ? 0 : 1;
		for (Type arg : Type.getArgumentTypes(m.desc))
		{
			body.add(new org.objectweb.asm.tree.VarInsnNode(arg.getOpcode(Opcodes.ILOAD), slot));
			slot += arg.getSize();
		}
		body.add(new org.objectweb.asm.tree.MethodInsnNode(Opcodes.INVOKESTATIC, TransformerRouter.HOOKS_NAME, hook, hookDesc, false));
		body.add(new org.objectweb.asm.tree.InsnNode(Type.getReturnType(m.desc).getOpcode(Opcodes.IRETURN)));
		m.instructions = body;
		m.tryCatchBlocks.clear();
		m.localVariables = null;
	}

	/**
	 * Points calls at the hooks in every method: LaunchClassLoader's own methods at their hooks (the
	 * receiver dropped from under its one argument), and each {owner, name, desc, hook} of redirects
	 * at the hook of the same descriptor.
	 */
	static void hookCalls(org.objectweb.asm.tree.ClassNode node, String... redirects)
	{
		for (org.objectweb.asm.tree.MethodNode m : node.methods)
		{
			for (org.objectweb.asm.tree.AbstractInsnNode insn : m.instructions.toArray())
			{
				if (!(insn instanceof org.objectweb.asm.tree.MethodInsnNode))
				{
					continue;
				}
				org.objectweb.asm.tree.MethodInsnNode call = (org.objectweb.asm.tree.MethodInsnNode) insn;
				String hook = call.owner.equals(LAUNCH_CLASS_LOADER) && call.getOpcode() == Opcodes.INVOKEVIRTUAL ? loaderHook(call.name) : null;
				if (hook != null)
				{
					if (Type.getArgumentTypes(call.desc).length == 1)
					{
						m.instructions.insertBefore(call, new org.objectweb.asm.tree.InsnNode(Opcodes.SWAP));
					}
					m.instructions.insertBefore(call, new org.objectweb.asm.tree.InsnNode(Opcodes.POP));
				}
				for (int i = 0; hook == null && i < redirects.length; i += 4)
				{
					if (call.owner.equals(redirects[i]) && call.name.equals(redirects[i + 1]) && call.desc.equals(redirects[i + 2]))
					{
						hook = redirects[i + 3];
					}
				}
				if (hook != null)
				{
					call.setOpcode(Opcodes.INVOKESTATIC);
					call.owner = TransformerRouter.HOOKS_NAME;
					call.name = hook;
					call.itf = false;
				}
			}
		}
	}

	/**
	 * launchwrapper's Launch: the launch's own loader instead of a new LaunchClassLoader, and the
	 * tweakers loaded through loadClassWith.
	 */
	public static ByteBuffer patchLaunch(ByteBuffer bytes)
	{
		org.objectweb.asm.tree.ClassNode node = readClass(bytes);
		for (org.objectweb.asm.tree.MethodNode m : node.methods)
		{
			for (org.objectweb.asm.tree.AbstractInsnNode insn : m.instructions.toArray())
			{
				if (insn.getOpcode() == Opcodes.NEW && ((org.objectweb.asm.tree.TypeInsnNode) insn).desc.equals(LAUNCH_CLASS_LOADER) && insn.getNext().getOpcode() == Opcodes.DUP)
				{
					m.instructions.remove(insn.getNext());
					m.instructions.remove(insn);
				}
				else if (insn.getOpcode() == Opcodes.INVOKESPECIAL && ((org.objectweb.asm.tree.MethodInsnNode) insn).owner.equals(LAUNCH_CLASS_LOADER))
				{
					// the constructor's argument (the class path) is dropped
					org.objectweb.asm.tree.InsnList loader = new org.objectweb.asm.tree.InsnList();
					loader.add(new org.objectweb.asm.tree.InsnNode(Opcodes.POP));
					loader.add(new org.objectweb.asm.tree.MethodInsnNode(Opcodes.INVOKESTATIC, TransformerRouter.HOOKS_NAME, "getClassLoader", "()Ljava/lang/ClassLoader;", false));
					loader.add(new org.objectweb.asm.tree.TypeInsnNode(Opcodes.CHECKCAST, LAUNCH_CLASS_LOADER));
					m.instructions.insert(insn, loader);
					m.instructions.remove(insn);
				}
			}
		}
		hookCalls(node, "java/lang/Class", "forName", "(Ljava/lang/String;ZLjava/lang/ClassLoader;)Ljava/lang/Class;", "loadClassWith");
		return writeClass(node);
	}

	/**
	 * The vanilla tweakers: injectIntoClassLoader takes the launch's loader, and their calls on it
	 * go to the hooks.
	 */
	public static ByteBuffer patchVanillaTweaker(ByteBuffer bytes)
	{
		org.objectweb.asm.tree.ClassNode node = readClass(bytes);
		hookCalls(node);
		return writeClass(node);
	}

	/**
	 * ITweaker: injectIntoClassLoader takes the launch's loader, as the tweakers that implement it do
	 * once patched (here, or by HolderAwareVisitor as they load).
	 */
	public static ByteBuffer patchTweakerInterface(ByteBuffer bytes)
	{
		return writeClass(readClass(bytes));
	}

	/**
	 * LaunchClassLoader: its own methods go to the hooks, for code that still holds one.
	 */
	public static ByteBuffer patchLaunchClassLoader(ByteBuffer bytes)
	{
		org.objectweb.asm.tree.ClassNode node = readClass(bytes);
		for (org.objectweb.asm.tree.MethodNode m : node.methods)
		{
			String hook = loaderHook(m.name);
			if (hook != null)
			{
				forwardToHook(m, hook, m.desc);
			}
		}
		return writeClass(node);
	}

	/**
	 * Forge's CoreModManager: the legacy mod jars without the core's own jar, the Java version
	 * check through isAtLeastJava, classes loaded through the hooks.
	 */
	public static ByteBuffer patchCoreModManager(ByteBuffer bytes)
	{
		org.objectweb.asm.tree.ClassNode node = readClass(bytes);
		hookCalls(node, "net/minecraftforge/fml/relauncher/libraries/LibraryManager", "gatherLegacyCanidates", "(Ljava/io/File;)Ljava/util/List;", "findLegacyModJars",
				"org/apache/commons/lang3/SystemUtils", "isJavaVersionAtLeast", "(Lorg/apache/commons/lang3/JavaVersion;)Z", "isAtLeastJava",
				"java/lang/Class", "forName", "(Ljava/lang/String;ZLjava/lang/ClassLoader;)Ljava/lang/Class;", "loadClassWith");
		return writeClass(node);
	}

	/**
	 * Forge's ModAccessTransformer. What this patch rewrote cannot be told from the files, so the
	 * class passes as loaded.
	 */
	public static ByteBuffer patchModAccessTransformer(ByteBuffer bytes)
	{
		return bytes;
	}

	/**
	 * Forge's Loader: the mods it identifies get the core's container, which nothing else names to
	 * Forge (the core is no coremod). It is constructed where Forge constructs the others.
	 */
	public static ByteBuffer patchLoader(ByteBuffer bytes)
	{
		org.objectweb.asm.tree.ClassNode node = readClass(bytes);
		org.objectweb.asm.tree.MethodNode m = methodNamed(node, "identifyMods");
		for (org.objectweb.asm.tree.AbstractInsnNode insn : m.instructions.toArray())
		{
			if (insn.getOpcode() == Opcodes.ARETURN)
			{
				org.objectweb.asm.tree.InsnList add = new org.objectweb.asm.tree.InsnList();
				add.add(new org.objectweb.asm.tree.InsnNode(Opcodes.DUP));
				add.add(new org.objectweb.asm.tree.TypeInsnNode(Opcodes.NEW, "miteren/MiterenModContainer"));
				add.add(new org.objectweb.asm.tree.InsnNode(Opcodes.DUP));
				add.add(new org.objectweb.asm.tree.MethodInsnNode(Opcodes.INVOKESPECIAL, "miteren/MiterenModContainer", "<init>", "()V", false));
				add.add(new org.objectweb.asm.tree.MethodInsnNode(Opcodes.INVOKEINTERFACE, "java/util/List", "add", "(Ljava/lang/Object;)Z", true));
				add.add(new org.objectweb.asm.tree.InsnNode(Opcodes.POP));
				m.instructions.insertBefore(insn, add);
			}
		}
		return writeClass(node);
	}

	/**
	 * Forge's EnumHelper: a field is set through plain reflection, without its modifiers hack.
	 */
	public static ByteBuffer patchEnumHelper(ByteBuffer bytes)
	{
		org.objectweb.asm.tree.ClassNode node = readClass(bytes);
		org.objectweb.asm.tree.MethodNode m = methodNamed(node, "setFailsafeFieldValue");
		org.objectweb.asm.tree.InsnList body = new org.objectweb.asm.tree.InsnList();
		body.add(new org.objectweb.asm.tree.VarInsnNode(Opcodes.ALOAD, 0));
		body.add(new org.objectweb.asm.tree.MethodInsnNode(Opcodes.INVOKESTATIC, TransformerRouter.HOOKS_NAME, "makeAccessible", "(Ljava/lang/reflect/Field;)Ljava/lang/reflect/Field;", false));
		body.add(new org.objectweb.asm.tree.VarInsnNode(Opcodes.ALOAD, 1));
		body.add(new org.objectweb.asm.tree.VarInsnNode(Opcodes.ALOAD, 2));
		body.add(new org.objectweb.asm.tree.MethodInsnNode(Opcodes.INVOKESTATIC, TransformerRouter.HOOKS_NAME, "setFieldValue", "(Ljava/lang/reflect/Field;Ljava/lang/Object;Ljava/lang/Object;)V", false));
		body.add(new org.objectweb.asm.tree.InsnNode(Opcodes.RETURN));
		m.instructions = body;
		m.tryCatchBlocks.clear();
		m.localVariables = null;
		return writeClass(node);
	}

	/**
	 * Forge's ObjectHolderRef$FinalFieldHelper: object-holder fields are set with a plain Field.set,
	 * as they are no longer final (ObjectHolderVisitor, patchInitClass).
	 */
	public static ByteBuffer patchFinalFieldHelper(ByteBuffer bytes)
	{
		org.objectweb.asm.tree.ClassNode node = readClass(bytes);
		forwardToHook(methodNamed(node, "makeWritable"), "makeAccessible", "(Ljava/lang/reflect/Field;)Ljava/lang/reflect/Field;");
		forwardToHook(methodNamed(node, "setField"), "setFieldValue", "(Ljava/lang/reflect/Field;Ljava/lang/Object;Ljava/lang/Object;)V");
		return writeClass(node);
	}

	/**
	 * Forge's ObjectHolderRegistry: the class-level scan takes the fields that carry the marker
	 * instead of the static final ones, since those lost final as they loaded.
	 */
	public static ByteBuffer patchObjectHolderRegistry(ByteBuffer bytes)
	{
		org.objectweb.asm.tree.ClassNode node = readClass(bytes);
		for (org.objectweb.asm.tree.MethodNode m : node.methods)
		{
			for (org.objectweb.asm.tree.AbstractInsnNode insn : m.instructions.toArray())
			{
				org.objectweb.asm.tree.AbstractInsnNode prev = insn.getPrevious();
				if (insn.getOpcode() == Opcodes.INVOKESTATIC && ((org.objectweb.asm.tree.MethodInsnNode) insn).owner.equals("java/lang/reflect/Modifier") && ((org.objectweb.asm.tree.MethodInsnNode) insn).name.equals("isFinal")
						&& prev != null && prev.getOpcode() == Opcodes.INVOKEVIRTUAL && ((org.objectweb.asm.tree.MethodInsnNode) prev).name.equals("getModifiers"))
				{
					m.instructions.remove(prev);
					m.instructions.set(insn, new org.objectweb.asm.tree.MethodInsnNode(Opcodes.INVOKESTATIC, TransformerRouter.HOOKS_NAME, "isMarkedField", "(Ljava/lang/reflect/Field;)Z", false));
				}
			}
		}
		return writeClass(node);
	}

	/**
	 * Forge's BlamingTransformer$VersionVisitor: it no longer blames a class for its version (the
	 * calls into BlamingTransformer drop their arguments instead).
	 */
	public static ByteBuffer patchVersionVisitor(ByteBuffer bytes)
	{
		org.objectweb.asm.tree.ClassNode node = readClass(bytes);
		for (org.objectweb.asm.tree.MethodNode m : node.methods)
		{
			for (org.objectweb.asm.tree.AbstractInsnNode insn : m.instructions.toArray())
			{
				if (insn.getOpcode() == Opcodes.INVOKESTATIC && ((org.objectweb.asm.tree.MethodInsnNode) insn).owner.equals("net/minecraftforge/fml/common/asm/transformers/BlamingTransformer"))
				{
					Type[] args = Type.getArgumentTypes(((org.objectweb.asm.tree.MethodInsnNode) insn).desc);
					for (int i = args.length - 1; i >= 0; i--)
					{
						m.instructions.insertBefore(insn, new org.objectweb.asm.tree.InsnNode(args[i].getSize() == 2 ? Opcodes.POP2 : Opcodes.POP));
					}
					m.instructions.remove(insn);
				}
			}
		}
		return writeClass(node);
	}

	/**
	 * The game's Blocks and Items: their public static fields lose final, so object holders can set
	 * them with Field.set, and carry the marker the class-level scan looks for.
	 */
	public static ByteBuffer patchInitClass(ByteBuffer bytes)
	{
		org.objectweb.asm.tree.ClassNode node = readClass(bytes);
		for (org.objectweb.asm.tree.FieldNode f : node.fields)
		{
			if ((f.access & (Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC)) == (Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC))
			{
				f.access &= ~Opcodes.ACC_FINAL;
				f.visitAnnotation(TransformerRouter.MARKER_ANNOTATION_DESC, true);
			}
		}
		return writeClass(node);
	}

	/**
	 * The named methods' bodies become calls of the LaunchHelper hooks of the same names and
	 * descriptors (for ASM's ClassWriter: common superclasses found from class bytes, without
	 * loading the classes).
	 */
	public static ByteBuffer patchMethods(ByteBuffer bytes, String[] names)
	{
		org.objectweb.asm.tree.ClassNode node = readClass(bytes);
		for (String name : names)
		{
			org.objectweb.asm.tree.MethodNode m = methodNamed(node, name);
			forwardToHook(m, name, m.desc);
		}
		return writeClass(node);
	}
}
