package miteren;

import java.lang.reflect.Field;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shared helpers of the core.
 */
public final class MiscUtil
{
	// math

	/**
	 * The largest int not above the value.
	 */
	public static int floor(double value)
	{
		int i = (int) value;
		return value < i ? i - 1 : i;
	}

	/**
	 * The smallest int not below the value.
	 */
	public static int ceil(double value)
	{
		int i = (int) value;
		return value > i ? i + 1 : i;
	}

	public static int square(int value)
	{
		return value * value;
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

	// tables: open-addressing sizing, and the slots of ObjectHashSet2 (linear probing, null marks an empty slot)

	/**
	 * Power of two at least n, so a hash can be masked into the table.
	 */
	public static int tableSize(int n)
	{
		return n <= 2 ? 2 : Integer.highestOneBit(n - 1) << 1;
	}

	/**
	 * Slots needed for a count given in sixteenths at loadFactor sixteenths per slot, rounded up:
	 * 160 (10 entries) at factor 10 needs 16 slots.
	 */
	public static int minCapacity(int count16, int loadFactor)
	{
		return (count16 + loadFactor - 1) / loadFactor;
	}

	private static int homeSlot(Object o, int length)
	{
		int h = o.hashCode();
		return (h ^ h >>> 16) & length - 1;
	}

	/**
	 * The slot holding o, or the empty slot where o belongs.
	 */
	public static int findSetSlot(ObjectHashSet2 set, Object o)
	{
		Object[] table = set.table;
		int mask = table.length - 1;
		int slot = homeSlot(o, table.length);
		Object e;
		while ((e = table[slot]) != null && e != o && !e.equals(o))
			slot = slot + 1 & mask;
		return slot;
	}

	/**
	 * Doubles the table and puts every element back in its new slot.
	 */
	public static void rehashSet(ObjectHashSet2 set)
	{
		Object[] old = set.table;
		set.table = new Object[old.length << 1];
		for (Object e : old)
			if (e != null)
				set.table[findSetSlot(set, e)] = e;
	}

	/**
	 * Empties the slot and moves later elements of its probe run back, so no lookup stops short.
	 * Returns false for an empty slot.
	 */
	public static boolean removeSetSlot(ObjectHashSet2 set, int slot)
	{
		Object[] table = set.table;
		if (table[slot] == null)
			return false;
		int mask = table.length - 1;
		int hole = slot;
		Object e;
		for (int i = slot + 1 & mask; (e = table[i]) != null; i = i + 1 & mask)
		{
			int home = homeSlot(e, table.length);
			// e may fill the hole unless its home lies cyclically in (hole, i].
			if (hole <= i ? home <= hole || home > i : home <= hole && home > i)
			{
				table[hole] = e;
				hole = i;
			}
		}
		table[hole] = null;
		set.count--;
		return true;
	}

	public static Object nextNode(NodeIterator it)
	{
		Object[] table = it.source.table;
		if (it.slot >= table.length)
			throw new NoSuchElementException();
		Object e = table[it.slot];
		it.slot = AbstractNodeIterator.nextOccupied(table, it.slot + 1);
		return e;
	}

	// reflection: fields read by type or name, a null instance for static ones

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

	public static void logWarning(NamedItem tag, String format, Object[] args)
	{
		logWarn(tag, format, args);
	}

	/**
	 * value rounded up to a multiple of alignment (a power of two).
	 */
	public static int alignUp(int value, int alignment)
	{
		return (value + alignment - 1) & -alignment;
	}

	// reflection and environment for the server hooks and the chunk list: fields found in the
	// class or its superclasses, set by name

	/**
	 * Called before work on the server and collision paths and before the signing check. What it
	 * should check is not known from its callers, so it checks nothing.
	 */
	public static void checkEnvironment()
	{
	}

	/**
	 * The first field, declared in owner or one of its superclasses, whose type is type or a
	 * subtype of it, made accessible.
	 */
	public static Field findFieldOfType(Class owner, Class type)
	{
		for (Class c = owner; c != null; c = c.getSuperclass())
		{
			for (Field field : c.getDeclaredFields())
			{
				if (type.isAssignableFrom(field.getType()))
				{
					field.setAccessible(true);
					return field;
				}
			}
		}
		throw new RuntimeException("no field of type " + type.getName() + " in " + owner.getName());
	}

	public static Object getFieldValue(Field field, Object instance)
	{
		try
		{
			return field.get(instance);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

	public static Object readStaticField(Class owner, String name)
	{
		return getFieldValue(getDeclaredField(owner, name), null);
	}

	/**
	 * Sets the boolean field name, declared in owner, to true on instance.
	 */
	public static void setFlag(Class owner, String name, Object instance)
	{
		try
		{
			getDeclaredField(owner, name).setBoolean(instance, true);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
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
