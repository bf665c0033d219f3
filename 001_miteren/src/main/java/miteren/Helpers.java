package miteren;

import java.lang.reflect.Method;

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
}
