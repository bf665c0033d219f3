package miteren;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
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
	public static int nextSlot(ArrayCursor it)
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

	/** The element of matrix at row and column; GL's order, column by column. */
	static double cell(Matrix4 matrix, int row, int column)
	{
		return matrix.m[column * 4 + row];
	}

	// GL recorders (GluUtil)

	/**
	 * The declared method, made accessible, so private library methods can be called.
	 */
	public static Method findMethod(Class owner, String name, Class... parameterTypes)
	{
		try
		{
			Method method = owner.getDeclaredMethod(name, parameterTypes);
			method.setAccessible(true);
			return method;
		}
		catch (NoSuchMethodException e)
		{
			throw new RuntimeException(e);
		}
	}

	public static Object invokeMethod(Method method, Object target, Object... args)
	{
		try
		{
			return method.invoke(target, args);
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}

	// ---- BaseListIterator: an int list iterator whose boxed calls go to its int methods ----

	public static Object nextValue(BaseListIterator it)
	{
		return Integer.valueOf(it.nextOffset());
	}

	public static Object previousValue(BaseListIterator it)
	{
		return Integer.valueOf(it.previousOffset());
	}

	public static void setValue(BaseListIterator it, Integer value)
	{
		it.setIndex(value.intValue());
	}

	public static void rejectAdd(BaseListIterator it)
	{
		throw new UnsupportedOperationException();
	}

	// bytecode kit: descriptors as strings, and the body a method rewrite builds

	static void append(InsnList list, Insn insn)
	{
		FcUtils.append(list, insn);
	}

	/**
	 * Empties the list for a new body.
	 */
	static void clearInstructions(InsnList list)
	{
		FcUtils.clearInstructions(list);
	}

	static void accept(ClassFileReader reader, ClassVisitorBase visitor, int flags)
	{
		MiscUtil.accept(reader, visitor, flags);
	}

	static MethodInsn methodCall(String ownerAndName, String desc)
	{
		return MiscUtil.staticCall(ownerAndName, desc);
	}

	/**
	 * The argument descriptors of a method descriptor.
	 */
	static List<String> argumentTypes(String desc)
	{
		List<String> types = new ArrayList<String>();
		for (Type2 type : FcUtils.argumentTypes(desc))
		{
			types.add(FcUtils.describe(type));
		}
		return types;
	}

	static String returnType(String desc)
	{
		return MiscUtil.returnTypeOf(desc);
	}

	static Insn returnInsn(String desc)
	{
		return FcUtils.returnInsn(desc);
	}

	static int loadOpcode(String desc)
	{
		return FcUtils.loadOpcode(desc);
	}

	static int argSize(String desc)
	{
		return FcUtils.argumentSize(desc);
	}
}
