/*
 * Thread that runs one MethodHandle on a String array and owns its own RenderState over a fresh
 * BufferChain.
 */
package miteren;

import java.lang.invoke.MethodHandle;

public class MethodInvokerThread extends Thread
{
	public static MethodInvokerThread current;
	private MethodHandle target;
	private String[] arguments;
	public RenderState context = new RenderState(new BufferChain());

	@Override
	public void run()
	{
		try
		{
			// invokeExact here needs a handle of exactly type (String[])void; any failure is
			// printed, then rethrown wrapped in a RuntimeException.
			target.invokeExact(arguments);
		}
		catch(Throwable x)
		{
			x.printStackTrace();
			throw new RuntimeException(x);
		}
	}

	public MethodInvokerThread(MethodHandle method, String[] args)
	{
		target = method;
		arguments = args;
	}
}
