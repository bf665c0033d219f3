/*
 * Runs tasks on one WorkerThread per available processor, all fed through the static
 * TieredBlockingQueue. The static instance starts the pool when the class loads. execute queues
 * tasks directly, while scheduleTask wraps a task in a future and hands it to FcCore with a
 * priority. The volatile state byte drives the lifecycle checks: above 0 means shut down, and 2
 * means terminated.
 */
package miteren;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

/**
 * An executor that queues tasks for a pool of worker threads, one per available processor
 */

public final class WorkerExecutor extends AbstractExecutorService
{
	public static int counter = 0;
	public static final List<WorkerThread> workers = new ArrayList<WorkerThread>();
	public static final TieredBlockingQueue queue = new TieredBlockingQueue();
	public static volatile byte state;
	/**
	 * This must stay after workers and queue, because the constructor adds to workers; declared
	 * earlier, that list would still be null.
	 */
	public static final WorkerExecutor instance = new WorkerExecutor();
	
	public WorkerExecutor()
	{
		final int count = Runtime.getRuntime().availableProcessors();
		
		for (int i = 0; i < count; ++i)
		{
			final WorkerThread worker = new WorkerThread(i);
			
			workers.add(worker);
			worker.start();
		}
	}
	
	public static Future scheduleTask(final WorkerExecutor executor, final Runnable runnable, final int priority)
	{
		// The future completes with a null result.
		final RunnableFuture future = executor.newTaskFor(runnable, null);
		FcCore.submitTask(future, priority);
		return future;
	}
	
	@Override
	public final void execute(final Runnable task)
	{
		queue.add(task);
	}
	
	@Override
	public final void shutdown()
	{
		FcCore.shutdownThreads(false);
	}
	
	@Override
	public final boolean isShutdown()
	{
		return state > 0;
	}
	
	@Override
	public final boolean isTerminated()
	{
		return state == 2;
	}
	
	@Override
	public final boolean awaitTermination(final long timeout, final TimeUnit unit)
	{
		if (state == 2)
		{
			return true;
		}
		
		else
		{
			// Polls about once per millisecond until the state reaches 2 or the deadline passes,
			// then reports the final state.
			final long end = System.nanoTime() + unit.toNanos(timeout);
			
			do
			{
				LockSupport.parkNanos(1000000);
			}
			while (state != 2 && System.nanoTime() < end);
		}
		
		return state == 2;
	}
	
	@Override
	public final List shutdownNow()
	{
		FcCore.shutdownThreads(true);
		// Returns a new list holding the tasks queued at this moment.
		return new ArrayList(WorkerExecutor.queue);
	}
}
