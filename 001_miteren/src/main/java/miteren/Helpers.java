package miteren;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Small shared helpers of the core.
 */
final class Helpers
{
	// logging

	/**
	 * True if a is less severe than b.
	 */
	static boolean isBelow(LogLevel a, LogLevel b)
	{
		return a.ordinal() > b.ordinal();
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

	// bytecode kit: descriptors as strings, and the body a method rewrite builds

	static void append(InsnList list, Insn insn)
	{
		FcUtils.append(list, insn);
	}

	/**
	 * Empties the list for a new body.
	 */
	static void requireNonNull(InsnList list)
	{
		FcUtils.clearInstructions(list);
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

	static Insn returnOpcode(String desc)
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
