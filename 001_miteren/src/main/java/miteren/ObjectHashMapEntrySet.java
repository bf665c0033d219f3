/*
 * Entry-set view over an ObjectHashMap whose operations act on the table directly. Entries are
 * handled as ObjectSupplier objects that carry a key, a value and a precomputed hash.
 */
package miteren;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Iterator;

final class ObjectHashMapEntrySet extends AbstractSet
{
	private ObjectHashMap table;

	@Override
	public final void clear()
	{
		ObjectHashMap table = this.table;
		// Nulling both arrays and zeroing size empties the table without shrinking its arrays.
		Arrays.fill(table.keys, null);
		Arrays.fill(table.values, null);
		table.size = 0;
	}

	@Override
	public final boolean contains(Object o)
	{
		if (!(o instanceof ObjectSupplier))
		{
			return false;
		}
		ObjectSupplier supplier = (ObjectSupplier) o;
		// Values are compared by identity, so an equal but distinct value object does not match.
		return supplier.getValue() == table.get(supplier.getKey(), supplier.getHash());
	}

	@Override
	public final Iterator iterator()
	{
		return new ObjectHashMapEntryIterator(table, (byte) 0);
	}

	@Override
	public final boolean remove(Object o)
	{
		if (!contains(o))
		{
			return false;
		}
		ObjectSupplier supplier = (ObjectSupplier) o;
		Object key = supplier.getKey();
		int hash = supplier.getHash();
		if (key != null)
		{
			FcUtils.removeAt(this.table, MiscUtil.findSlot(this.table, key, hash));
		}
		return true;
	}

	@Override
	public final int size()
	{
		return this.table.size();
	}

	private ObjectHashMapEntrySet(ObjectHashMap table)
	{
		this.table = table;
	}

	public ObjectHashMapEntrySet(ObjectHashMap table, byte b)
	{
		this(table);
	}
}
