package miteren;

import java.util.concurrent.locks.LockSupport;

/**
 * The GL recorders' log tag, and the link from the chains to GlReplay: every chain is listed in
 * BufferChain.allBuffers (the first one starts the GL thread), and each published segment wakes
 * the GL thread.
 */
public class GlLogger
{
	public static final NamedItem instance = new NamedValue("GL");

	public static void attachBuffer(BufferChain chain)
	{
		synchronized (BufferChain.allBuffers)
		{
			BufferChain.allBuffers.add(chain);
		}
		GlReplay.start();
	}

	public static void flushPending()
	{
		Thread glThread = GlReplay.thread;
		if (glThread != null && glThread != Thread.currentThread())
		{
			LockSupport.unpark(glThread);
		}
	}
}
