package miteren;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

/**
 * A {@code Map.Entry} set view backed by its parent map
 * 
 * @see MiscUtil
 */

final class MapEntrySet extends AbstractSet
{
	private MiscUtil map;

	
	//Constructor
	public MapEntrySet(final MiscUtil map)
	{
		this.map = map;
	}

	
	/**
	 * @return The same size as the map
	 */
	
	@Override
	public final int size()
	{
		return MiscUtil.mapSize(this.map);
	}
	
	
	/**
	 * Check if the map contains the specified {@code Map.Entry} by comparing its key/value
	 * @param object The object to compare (probably a {@code Map.Entry} too) 
	 * @return True if the map contains it, false otherwise
	 */
	
	@Override
	public final boolean contains(final Object object)
	{
		if (object instanceof Map.Entry)
		{
			final Map.Entry entry = (Map.Entry)object;
			final Object value;
			
			// A null result from get matches only an entry whose own value is also null and whose
			// key is present, so an absent key matches nothing.
			return (value = this.map.get(entry.getKey())) == null ? (entry.getValue() == null && this.map.containsKey(entry.getKey())) : value.equals(entry.getValue());
		}
		
		return false;
	}
	
	
	/**
	 * Clear the parent map
	 */
	
	@Override
	public final void clear()
	{
		this.map.clear();
	}
	
	
	/**
	 * Remove an object, checking first if contains it
	 * @param object The object to remove
	 * @return True if removed, false otherwise
	 */
	
	@Override
	public final boolean remove(final Object object)
	{
		// Removal goes through contains, so the key is removed only when the entry's value also
		// matches; a key holding another value stays.
		if (this.contains(object))
		{
			// contains returns true only for a Map.Entry, so this cast cannot fail.
			this.map.remove(((Map.Entry)object).getKey());
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Get a map iterator using the parent map as source
	 * @return The new map iterator
	 * @see ElementIterator
	 */
	
	@Override
	public final Iterator iterator()
	{
		return new ElementIterator(this.map);
	}
}
