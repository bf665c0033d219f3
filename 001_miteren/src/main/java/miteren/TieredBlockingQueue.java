package miteren;

import java.util.AbstractCollection;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Queue;

/**
 * The worker pool's task queue: three tiers, each a 1024-slot ring (1023 usable) whose overflow
 * waits in a queue behind it. Tasks leave the head tier first, then the middle, then the tail;
 * within a tier in the order they came. The ring rules are FcCore's (offerHead, pollQueue, ...).
 * Every method holds the queue's monitor: take waits on it, and each offer wakes one taker.
 */
public final class TieredBlockingQueue extends AbstractCollection
{
	public final Object[] headRing = new Object[1024];
	public int headHead, headTail;
	public final Queue frontDeque = new ArrayDeque();

	public final Object[] middleRing = new Object[1024];
	public int middleHead, middleTail;
	public final Queue middleDeque = new ArrayDeque();

	public final Object[] tailRing = new Object[1024];
	public int tailHead, tailTail;
	public final Queue overflowQueue = new ArrayDeque();

	/**
	 * Queues value at normal priority.
	 */
	@Override
	public synchronized boolean add(Object value)
	{
		offer(value, 0);
		return true;
	}

	/**
	 * A positive priority goes to the head tier, zero to the middle and a negative one to the
	 * tail.
	 */
	public synchronized void offer(Object value, int priority)
	{
		if (value == null)
			throw new NullPointerException();
		if (priority > 0)
			FcCore.offerHead(this, value);
		else if (priority == 0)
			FcCore.offerMiddle(this, value);
		else
			FcCore.offerTail(this, value);
		notify();
	}

	/**
	 * The next task, or null when all tiers are empty.
	 */
	public synchronized Object poll()
	{
		Object value = FcCore.pollQueue(this);
		if (value == null && (middleHead != middleTail || FcCore.drainMiddleDeque(this)))
		{
			value = middleRing[middleHead];
			middleRing[middleHead] = null;
			middleHead = FcCore.nextIndex(middleHead);
		}
		if (value == null && (tailHead != tailTail || FcCore.drainTailDeque(this)))
		{
			value = tailRing[tailHead];
			tailRing[tailHead] = null;
			tailHead = FcCore.nextIndex(tailHead);
		}
		return value;
	}

	/**
	 * Waits on this queue's monitor until a task is there.
	 */
	public synchronized Object take() throws InterruptedException
	{
		Object value;
		while ((value = poll()) == null)
			wait();
		return value;
	}

	@Override
	public synchronized boolean remove(Object value)
	{
		for (Iterator it = iterator(); it.hasNext();)
			if (it.next() == value)
			{
				it.remove();
				return true;
			}
		return false;
	}

	@Override
	public synchronized int size()
	{
		return (headTail - headHead & 0x3ff) + frontDeque.size()
			+ (middleTail - middleHead & 0x3ff) + middleDeque.size()
			+ (tailTail - tailHead & 0x3ff) + overflowQueue.size();
	}

	@Override
	public Iterator iterator()
	{
		return new ArrayDequeIterator(this);
	}
}
