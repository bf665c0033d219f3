/*
 * Open-addressed set of non-null objects in one table where null marks a free slot. Slot lookup,
 * growth and removal are done by MiscUtil.slotOf, MiscUtil.grow and MiscUtil.removeSlot on this
 * instance's table and count, which are public fields. Bulk operations are built on add, remove
 * and contains, except retainAll, which scans the slots itself.
 */
package miteren;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class ObjectHashSet implements Set
{
    public Object[] table;
    public int count;
    private int loadFactor;
    
    
    public ObjectHashSet()
    {
        // The load factor is kept in sixteenths: 10 means growth once more than 10/16 of the slots
        // are filled.
        int tableSize = MiscUtil.tableSize(
            MiscUtil.ceilDiv(160, 10)
        );
        this.loadFactor  = 10;
        this. table = new Object[tableSize];
    }

    @Override public final boolean isEmpty()
    {
        if (this.count == 0)
            return true;
        return false;
    }
    
    @Override public final boolean contains(Object key)
    {
        if (key == null)
            return false;
        // A non-null entry at the slot from slotOf is taken as a match, so slotOf must give either
        // the key's own slot or a free one.
        int slot = MiscUtil.slotOf(this, key);
        if (this.table[slot] != null)
            return true;
        return false;
    }
    
    private static boolean assertionsOff = !ObjectHashSet.class.desiredAssertionStatus();
    public static final Object NULL_KEY = null;
    @Override public final Object[] toArray(Object[] outArray)
    {
        if (outArray.length < count)
            outArray = new Object[this.count];
        int i = 0;
        // Free slots hold null and are skipped, so i ends equal to count when table and count
        // agree.
        for (Object key : this.table)
        if (key   != null)
            outArray[i++]  = key;
        if (!assertionsOff && i!= this.count)
            throw new AssertionError();
        // As the Set contract asks, a larger array gets null right after the last element: count 3
        // into length 5 sets index 3.
        if (outArray.length>this.count)
                    outArray[this.count] = null;
        
        return outArray;
    }
    
    @Override public final Object[] toArray()
    {
        return this.toArray(new Object[count]);
    }
    
	@Override public final String toString()
    {
        StringBuilder buf = new StringBuilder();
        buf.append('[');
        for (Object key : this)
        {
            // A length above 1 means an element already follows the opening bracket.
            if (buf.length() >1)
            buf.append(", ");
            buf.append(key);
        }
        buf.append(']');
        return buf.toString();
    }
    
    @Override public final Iterator iterator()
    {
        return new ObjectHashSetIterator(this);
    }
    
    @Override public final int size()
    {
        return this.count;
    }
    
    @Override public final boolean add(Object key)
    {
        // null is refused because it is the free-slot marker.
        if (key   == null)
            throw new IllegalArgumentException(
                "invalid key: "+key);
        
        final int slot = MiscUtil.slotOf(this, key);
        if  (this.table[slot] == null)
        {
            this.table[slot]  = key;
            this.count++;
            
            // The product comes before the division: with 16 slots the limit is 16*10/16 = 10, so
            // the eleventh distinct add calls grow.
            if (this.count > this.table.length
                            * this.loadFactor/16)
            {
                MiscUtil.grow(this);
            }
            return true;
        }
        else return false;
    }
    
    @Override public final boolean    remove(Object key)
    {
    	if (key == null)
    	return false;
    	
    	int slot = MiscUtil.slotOf(this, key);
        return  MiscUtil.removeSlot(this, slot);
    }
    
    @Override public final boolean addAll(Collection input)
    {
        boolean added = false;
        for (Object key : input)
            added |=      this.add(key);
        return added;
    }
    
    @Override public final boolean containsAll(Collection key)
    {
        for (Object entry : key)
        if (!this.contains(entry))
                 return false;
        return true;
    }
    
    @Override public final boolean removeAll(Collection input)
    {
        boolean removed = false;
        for (Object key : input)
            removed |=      this.remove(key);
        return removed;
    }
    
	@Override public final boolean retainAll(Collection input)
	{
		boolean removed =false;
		
		// large non-set inputs: mark the slots to keep, then remove the rest
        if (!(input instanceof Set) && input.size() >= 20)
        {
            boolean[] retainedSlots = new boolean[this.table.length];
            Iterator iter = input.iterator();
            while (iter.hasNext())
                retainedSlots[MiscUtil.slotOf(this, iter.next())] = true;
            
            Object[] temp  = new Object[this.table.length];
            int count = 0;
            
            for (int slot = 0
                   ; slot < this.table.length; slot++)
            {
            	Object tableVal;
            	if ((tableVal = this.table[  slot]) != null &&
            			 !retainedSlots[        slot]      )
            		temp[count++] = tableVal;
            }
            removed = count > 0;
            for (int slot = 0
                   ; slot < count; slot++)
                this.remove(temp[  slot]);
        }
        else for (int slot = 0;
                   slot < this.table.length;
                   slot++)
        {
            Object tableVal;
            if  ((tableVal = this.table[slot]) != null
            &&   !input.contains(tableVal))
            {
                removed =             true;
                                MiscUtil.removeSlot(this, slot);
                // a shifted entry may now occupy this slot; check it again
                if    (this.table[slot] != null)
                    slot--;
            }
        }
        return removed;
	}
	
	@Override public final void clear()
	{
		// The table keeps its current size.
		Arrays.fill(this.table, null);
		this.count = 0;
	}
}
