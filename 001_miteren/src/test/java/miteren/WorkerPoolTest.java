package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The worker pool and its task queue.
 */
public class WorkerPoolTest
{
	/**
	 * Tasks go in through the executor with priorities, some are taken back before they run, the
	 * rest all run on the pool's threads, and the executor then shuts down.
	 */
	@Test(timeout = 60000)
	public void poolRunsTasksAndShutsDown() throws Exception
	{
		final Set<String> threads = ConcurrentHashMap.newKeySet();
		final CountDownLatch gate = new CountDownLatch(1);
		final int workers = FcCore.getWorkerCount();
		final CountDownLatch blocked = new CountDownLatch(workers);
		// Every worker is held in a task first, so the tasks queued next wait for them.
		for (int i = 0; i < workers; ++i)
			WorkerExecutor.instance.execute(() -> {
				blocked.countDown();
				await(gate);
			});
		assertTrue(blocked.await(10, TimeUnit.SECONDS));

		final List<Integer> ran = new ArrayList<>();
		List<Future> futures = new ArrayList<>();
		for (int i = 0; i < 30; ++i)
		{
			final int n = i;
			futures.add(WorkerExecutor.scheduleTask(WorkerExecutor.instance, () -> {
				threads.add(Thread.currentThread().getName());
				synchronized (ran)
				{
					ran.add(n);
				}
			}, i % 3 - 1));
		}
		assertEquals(30, FcCore.getPendingCount());
		for (int i = 0; i < 30; i += 5)
			assertTrue(FcCore.removeTask((Runnable) futures.get(i)));
		assertEquals(24, FcCore.getPendingCount());
		gate.countDown();

		for (int i = 0; i < 30; ++i)
			if (i % 5 != 0)
				futures.get(i).get(10, TimeUnit.SECONDS);
		assertEquals(24, ran.size());
		for (int i = 0; i < 30; i += 5)
			assertFalse(futures.get(i).isDone());
		for (String name : threads)
			assertTrue(name, name.startsWith("FC worker #"));

		WorkerExecutor.instance.shutdownNow();
		assertTrue(WorkerExecutor.instance.awaitTermination(5, TimeUnit.SECONDS));
		assertTrue(WorkerExecutor.instance.isShutdown());
		for (Object worker : WorkerExecutor.workers)
			assertFalse(((Thread) worker).isAlive());
	}

	/**
	 * A shutdown may interrupt a worker that is still waking from the latch: the interrupt is kept,
	 * so the worker sees it and stops.
	 */
	private static void await(CountDownLatch latch)
	{
		try
		{
			latch.await();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Head before middle before tail, each in arrival order; past 1023 values a ring's overflow
	 * queue takes the rest, still in order.
	 */
	@Test
	public void queueOrdersByTierAndOverflows()
	{
		TieredBlockingQueue queue = new TieredBlockingQueue();
		for (int i = 0; i < 1500; ++i)
			queue.offer(i, 0);
		queue.offer("tail", -1);
		queue.offer("head", 1);
		queue.add("last");
		assertEquals(1503, queue.size());
		assertEquals(1023, FcCore.getMiddleTail(queue));
		assertEquals(478, FcCore.getMiddleQueue(queue).size());

		assertEquals("head", queue.poll());
		for (int i = 0; i < 1500; ++i)
			assertEquals(i, queue.poll());
		assertEquals("last", queue.poll());
		assertEquals("tail", queue.poll());
		assertNull(queue.poll());
		assertEquals(0, queue.size());
	}

	/**
	 * Removal through the iterator closes the gap in a ring that has wrapped past slot 1023.
	 */
	@Test
	public void removeFromWrappedRing()
	{
		TieredBlockingQueue queue = new TieredBlockingQueue();
		for (int i = 0; i < 1020; ++i)
			queue.offer(-1, 1);
		for (int i = 0; i < 1020; ++i)
			queue.poll();
		for (int i = 0; i < 10; ++i)
			queue.offer(i, 1);
		assertTrue(FcCore.getWriteIndex(queue) < FcCore.getReadIndex(queue));
		assertTrue(queue.remove(2));
		assertTrue(queue.remove(9));
		assertFalse(queue.remove(42));
		List<Object> rest = new ArrayList<>();
		for (Iterator it = queue.iterator(); it.hasNext();)
			rest.add(it.next());
		assertEquals(java.util.Arrays.asList(0, 1, 3, 4, 5, 6, 7, 8), rest);
		assertEquals(8, queue.size());
		assertEquals(0, queue.poll());
	}
}
