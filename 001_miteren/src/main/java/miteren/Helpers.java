package miteren;

import java.util.Map;

/**
 * Shared static helpers.
 */

public final class Helpers
{
	// ---- ArrayHashMap cursors and MapHolder ----

	/**
	 * Moves the cursor past the next occupied slot and returns that slot.
	 */
	public static int indexOf(ArrayCursor it)
	{
		it.lastIndex = it.nextIndex;
		FcUtils.advanceCursor(it);
		return it.lastIndex;
	}

	public static Object[] valuesOf(ArrayHashMap map)
	{
		return map.values;
	}

	public static Map toMap(MapHolder holder)
	{
		return holder.map;
	}
	// logging

	/**
	 * True if a is less severe than b.
	 */
	static boolean isBelow(LogLevel a, LogLevel b)
	{
		return a.ordinal() > b.ordinal();
	}
}
