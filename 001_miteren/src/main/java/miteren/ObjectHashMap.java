/*
 * Open-addressed map from non-null keys to values, where each entry keeps a caller-supplied hash
 * in hashes, parallel to keys and values. MiscUtil.findSlot returns either the slot holding a key
 * or an empty slot for it, and both get and put rely on that. When an insert pushes size past
 * keys.length * loadFactor / 16, MiscUtil.rehash is called. entries exposes the contents as a set,
 * which toString and equals against other SlotTables use.
 */
package miteren;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class ObjectHashMap implements SlotTable
{
	public static final Object NULL_KEY = null;

	public int size;

	/**
	 * The load factor is measured in sixteenths: the constructor's 10 means a rehash once more
	 * than 10/16 of the slots are filled.
	 */
	private int loadFactor;
	public int[] hashes;
	public Object keys[];
	public Object values[];

	@Override
	public final Set entries()
	{
		return new ObjectHashMapEntrySet(this, (byte) 0);
	}

	@Override
	public final int size()
	{
		return size;
	}

	@Override
	public final Object get(Object key, int hash)
	{
		// Null keys are never stored, so lookup answers null without probing.
		if (key == null)
			return null;
		int slot = MiscUtil.findSlot(this, key, hash);
		return values[slot];
	}

	@Override
	public final Object put(Object key, int hash, Object value)
	{
		if (key == null)
			throw new IllegalArgumentException("invalid key: " + key);

		int slot = MiscUtil.findSlot(this, key, hash);

		// An empty key slot means the key is absent, so the key, hash and value are written and
		// size is raised. An occupied slot holds the same key, so only its value is replaced and
		// the old value is returned.
		if (keys[slot] == null)
		{
			values[slot] = value;
			keys[slot] = key;
			hashes[slot] = hash;
			size += 1;
			// Example: with 32 slots and loadFactor 10 the limit is 32*10/16 = 20, so the 21st
			// distinct key triggers a rehash.
			if (size > keys.length * loadFactor / 16)
				MiscUtil.rehash(this);
			return null;
		}
		else
		{
			Object old = values[slot];
			values[slot] = value;
			return old;
		}
	}

	public ObjectHashMap()
	{
		int capacity = MiscUtil.tableSize(MiscUtil.ceilDiv(160, 10));
		this.loadFactor = 10;
		this.keys = new Object[capacity];
		this.hashes = new int[capacity];
		this.values = new Object[capacity];
	}

	@Override
	public final String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append('{');
		for (ObjectSupplier entry : (Set<ObjectSupplier>) entries())
		{
			// A separator goes before each entry except the first, which is detected by the
			// builder still holding only the opening brace.
			sb.append(sb.length() > 1 ? ", " : "");

			sb.append(entry.getKey());
			sb.append('/');
			// Each entry prints as key/hash=value.
			sb.append(entry.getHash());
			sb.append('=');
			sb.append(entry.getValue());
		}
		sb.append('}');

		return sb.toString();
	}

	@Override
	public final boolean equals(Object rhs)
	{
		// An empty map equals only an empty java.util.Map or SlotTable. Non-empty maps are compared
		// first by size.
		if (rhs == this)
			return true;
		else if (size == 0)
			return (rhs instanceof Map && ((Map) rhs).isEmpty() || rhs instanceof SlotTable && ((SlotTable) rhs).size() == 0) ? true : false;
		else if (rhs instanceof ObjectHashMap)
		{
			if (((ObjectHashMap) rhs).size != size)
				return false;

			ObjectHashMap rmap = (ObjectHashMap) rhs;

			Object lKeys[] = keys;
			Object lValues[] = values;
			Object rKeys[] = rmap.keys;
			Object rValues[] = rmap.values;
			for (int i = 0; i < lKeys.length; ++i)
			{
				Object key;
				if ((key = lKeys[i]) != null)
				{
					// Each left key is looked up in the right map using the left's stored hash. A
					// missing key, or values that differ both by identity and by equals, ends the
					// comparison; two null values count as a match.
					int slot = MiscUtil.findSlot(rmap, key, hashes[i]);
					if (rKeys[slot] == null || ((lValues[i] == rValues[slot]) || (lValues[i] != null && lValues[i].equals(rValues[slot]))) == false)
						return false;
				}
			}

			return true;
		}
		else if (rhs instanceof SlotTable)
		{
			if (((SlotTable) rhs).size() != size)
				return false;

			SlotTable rmap = (SlotTable) rhs;

			// Other SlotTable kinds are compared by their entry sets.
			return entries().equals(rmap.entries());
		}
		else
			return false;
	}

	@Override
	public final int hashCode()
	{
		// An empty map hashes like an empty java.util.Map, matching the equality rule above.
		if (size == 0)
			return Collections.emptyMap().hashCode();

		int hash = 0;
		for (int i = 0; i < keys.length; ++i)
		{
			Object key;
			if ((key = keys[i]) != null)
			{
				Object value = values[i];
				// Each entry adds MiscUtil.entryHash of key and hash, XOR the value's hash.
				// Because XOR ignores order, equal maps with different slot layouts hash alike.
				hash ^= MiscUtil.entryHash(key, hashes[i]);
				if (value != null)
					hash ^= value.hashCode();
			}
		}
		return hash;
	}
}
