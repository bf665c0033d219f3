package miteren;

import java.util.concurrent.locks.LockSupport;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The GL recorders' logger, and the link from the chains to GlReplay: every chain is listed in
 * BufferChain.allBuffers, and each published segment wakes the GL thread.
 */
public class GlLogger
{
	public static final Logger instance = LogManager.getLogger("Miteren GL");

	public static void attachBuffer(BufferChain chain)
	{
		synchronized (BufferChain.allBuffers)
		{
			BufferChain.allBuffers.add(chain);
		}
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
