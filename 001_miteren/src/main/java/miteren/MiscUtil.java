package miteren;

import java.lang.reflect.Field;

import org.apache.logging.log4j.Logger;

/**
 * Static helpers shared by many parts of the core, grouped by the area that calls them.
 */
public class MiscUtil
{
	// ---- GL recorders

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

	public static void logWarning(Logger logger, String format, Object[] args)
	{
		logger.warn(String.format(format, args));
	}

	/**
	 * value rounded up to a multiple of alignment (a power of two).
	 */
	public static int alignUp(int value, int alignment)
	{
		return (value + alignment - 1) & -alignment;
	}
}
