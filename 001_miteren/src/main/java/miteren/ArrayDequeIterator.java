/*
 * Iterates over the contents of a TieredBlockingQueue in three segments, read in order 0, 1, 2.
 * Each segment is a circular array range, running from a head index up to a tail index, followed
 * by a secondary Queue. hasNext moves the position forward across empty ranges and queues, and
 * next returns the entry at that position while recording where it came from. remove either hands
 * off to the queue's own iterator or closes the gap in the array. The array and its indices are
 * read through FcCore accessors on every call, so changes the queue makes between calls are seen.
 */
package miteren;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Queue;

public final class ArrayDequeIterator<E> implements Iterator<E>
{
    /**
     * The queue being walked; its arrays, head and tail indices and secondary queues are looked up
     * fresh on every call rather than cached here.
     */
    private TieredBlockingQueue source;

    /**
     * segment being read, 0 to 2; each is an array range followed by a queue
     */
    private int segment;

    /** next index to read */
    private int nextIndex;

    /** last index read (for remove) */
    private int lastIndex;

    /**
     * segment of the last entry returned, -1 when there is nothing to remove
     */
    private int lastSegment;

    /**
     * Iterator over the current segment's secondary queue. It is null while the array range is
     * still being read, and next and remove use that null test to tell array entries from queue
     * entries.
     */
    private Iterator<E> current;

    public ArrayDequeIterator (TieredBlockingQueue source)
    {
        super ();
        this.source = source;
        // nextIndex of -1 means the iterator has no position yet in the current segment, so
        // hasNext will load that segment's head index.
        this.nextIndex = -1;
        // lastSegment of -1 means no entry has been returned yet, so an array-side remove throws
        // IllegalStateException.
        this.lastSegment = -1;
    }

    @Override
    public final boolean hasNext ()
    {
        // The work is done on a local copy; the field is written back only when the iterator moves
        // to a later segment.
        int segment = this.segment;

        while (segment < 3)
        {
            int next, last;
            Queue<E> secondaryQueue;

            // Each segment supplies its head index, its tail index and the queue that is read
            // after its array range.
            if (segment == 0)
            {
                next = FcCore.getReadIndex (this.source);
                last = FcCore.getWriteIndex (this.source);
                secondaryQueue = FcCore.getFrontDeque (this.source);
            }
            else
                if (segment == 1)
                {
                    next = FcCore.getTailHead (this.source);
                    last = FcCore.getTailTail (this.source);
                    secondaryQueue = FcCore.getOverflowQueue (this.source);
                }
                else
                {
                    assert segment == 2;
                    next = FcCore.getMiddleHead (this.source);
                    last = FcCore.getMiddleTail (this.source);
                    secondaryQueue = FcCore.getMiddleQueue (this.source);
                }
            // The first visit to a segment starts at its head; after that, the position advanced
            // by next is kept.
            if (this.nextIndex == -1)
                this.nextIndex = next;

            // The range is tested only for equality with the tail, so a range that wraps past the
            // end of the array still counts down to empty through incrementIndex.
            if (this.nextIndex != last)
                return true;

            // The queue iterator is created only once the array range is drained, so within a
            // segment every array entry comes before any queue entry.
            if (this.current == null)
                this.current = secondaryQueue.iterator ();

            if (this.current.hasNext ())
                return true;

            // Both parts are empty, so move on and reset the position and the queue iterator. For
            // example, if segment 0 has an empty range and an empty queue, the loop goes on to
            // check segment 1.
            segment++ ;
            this.segment = segment;
            this.nextIndex = -1;
            this.current = null;
        }
        // All three segments are exhausted.
        return false;
    }

    @Override
    public final void remove ()
    {
        // A null queue iterator sends the removal to the array slot at lastIndex in segment
        // lastSegment.
        if (this.current == null)
        {
            final Object [] entries;
            final int start;
            final int end;
            final int entry = this.lastIndex;

            if (this.lastSegment == -1)
                throw new IllegalStateException ("remove without next");

            // Each branch takes the segment's array, its head, and the slot before its tail, which
            // is the last filled slot. It then stores that slot as the new tail, because the range
            // shrinks by one entry.
            if (this.lastSegment == 0)
            {
                entries = FcCore.getHeadArray (this.source);
                start = FcCore.getReadIndex (this.source);
                end = FcCore.previousIndex (FcCore.getWriteIndex (this.source));
                FcCore.setHeadTail (this.source, end);
            }
            else
                if (this.lastSegment == 1)
                {
                    entries = FcCore.getTailArray (this.source);
                    start = FcCore.getTailHead (this.source);
                    end = FcCore.previousIndex (FcCore.getTailTail (this.source));
                    FcCore.setTailTail (this.source, end);
                }
                else
                {
                    assert this.lastSegment == 2;
                    entries = FcCore.getMiddleArray (this.source);
                    start = FcCore.getMiddleHead (this.source);
                    end = FcCore.previousIndex (FcCore.getMiddleTail (this.source));
                    FcCore.setMiddleTail (this.source, end);
                }

            // When start is below end, the range does not wrap, so the entries after the removed
            // slot shift down by one. For example, with start 2, end 5 and entry 3, slots 4 and 5
            // are copied onto 3 and 4.
            if (start < end)
            {
                // An index outside the live range means the queue changed since next returned it.
                if (entry < start || entry > end)
                    throw new ConcurrentModificationException (
                        "remove " + entry + " from " + "[" + start
                            + ".." + end + "]"
                    );
                System.arraycopy (
                    entries,
                    entry + 1,
                    entries,
                    entry,
                    end - entry
                );
            }
            else
            if (entry <= end)
                System.arraycopy (
                    entries,
                    entry + 1,
                    entries,
                    entry,
                    end - entry
                );
            else
            {
                // In a wrapped range, live indices are 0..end and start..1023, so an entry between
                // them is stale.
                if (entry < start)
                    throw new ConcurrentModificationException (
                        "remove " + entry + " from [" + 0 + ".." + end + "]+["
                            + start + "..1024["
                    );
                // The entry is in the upper part of a wrapped range. Its part shifts down to slot
                // 1022, slot 0 moves into 1023, and slots 1..end shift to 0..end-1. For example,
                // with start 1020, end 2 and entry 1021: 1022 and 1023 move to 1021 and 1022, 0
                // moves to 1023, and 1 and 2 move to 0 and 1.
                System.arraycopy (
                    entries,
                    entry + 1,
                    entries,
                    entry,
                    1023 - entry
                );
                entries[1023] = entries[0];
                System.arraycopy (entries, 1, entries, 0, end);
            }
            // After the shift, the old last slot holds a duplicate; clearing it drops the
            // reference and matches the tail that was pulled back.
            entries[end] = null;
            // adjust next
            this.nextIndex = FcCore.previousIndex (this.nextIndex);
            // mark as removed
            this.lastSegment = -1;
        }
        else
            this.current.remove ();
    }

    @Override
    @SuppressWarnings ("unchecked")
    public final E next ()
    {
        if (!hasNext ())
            throw new NoSuchElementException ();

        // The segment is recorded before the entry is fetched, so a later remove knows which array
        // or queue to act on.
        this.lastSegment = this.segment;

        // The array range is drained, so this entry comes from the segment's queue.
        if (this.current != null)
            return this.current.next ();

        // The slot is kept for remove before the position moves forward by FcCore.incrementIndex.
        this.lastIndex = this.nextIndex;
        this.nextIndex = FcCore.incrementIndex (this.nextIndex);

        // The array is chosen by segment, matching the one whose indices hasNext checked.
        if (this.segment == 0)
            return (E) FcCore.getHeadArray (this.source)[this.lastIndex];

        if (this.segment == 1)
            return (E) FcCore.getTailArray (this.source)[this.lastIndex];

        return (E) FcCore.getMiddleArray (this.source)[this.lastIndex];
    }
}
