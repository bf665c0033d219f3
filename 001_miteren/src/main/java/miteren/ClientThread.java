package miteren;

import java.lang.invoke.MethodHandle;

/**
 * Runs the game's client main on its own thread, named "Client thread" as the client code
 * expects, while the launching thread waits in join.
 */
public final class ClientThread implements Runnable
{
	private static Thread thread;
	private static volatile Throwable failure;
	private final MethodHandle main;
	private final String[] args;

	private ClientThread(MethodHandle main, String[] args)
	{
		this.main = main;
		this.args = args;
	}

	static void start(MethodHandle main, String[] args)
	{
		thread = new Thread(new ClientThread(main, args), "Client thread");
		thread.start();
	}

	@Override
	public final void run()
	{
		try
		{
			main.invoke(args);
		}
		catch(Throwable t)
		{
			failure = t;
		}
	}

	/**
	 * Whether a client main was started and has returned.
	 */
	static boolean ended()
	{
		return thread != null && !thread.isAlive();
	}

	/**
	 * Waits for the client main to return and passes on what it threw.
	 */
	public static void join() throws Throwable
	{
		thread.join();
		if(failure != null)
		{
			throw failure;
		}
	}
}
