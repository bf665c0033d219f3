package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.junit.Test;

/**
 * The core's open-addressed maps and sets against java.util: put, get, remove, iteration with
 * removal, and growth well past the first table. Keys are drawn from a small range with colliding
 * hashes, so probe runs form and removals must shift entries back.
 */
public class CollectionsTest
{
	/** A key whose hash collides with every key of the same value modulo 7. */
	static final class Key
	{
		final int id;

		Key(int id)
		{
			this.id = id;
		}

		@Override
		public boolean equals(Object o)
		{
			return o instanceof Key && ((Key) o).id == id;
		}

		@Override
		public int hashCode()
		{
			return id % 7;
		}

		@Override
		public String toString()
		{
			return "k" + id;
		}
	}

	private static void checkMap(Map map)
	{
		Map expected = new HashMap();
		Random random = new Random(6);
		for (int step = 0; step < 3000; ++step)
		{
			Key key = new Key(random.nextInt(400));
			int op = random.nextInt(10);
			if (op < 6)
				assertEquals(expected.put(key, step), map.put(key, step));
			else if (op < 9)
				assertEquals(expected.remove(key), map.remove(key));
			else
				assertEquals(expected.get(key), map.get(key));
			assertEquals(expected.size(), map.size());
		}
		assertEquals(expected, map);
		assertEquals(expected.keySet(), map.keySet());
		// Removing every other entry through the iterator keeps exactly the others.
		boolean drop = true;
		for (Iterator it = map.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			if (drop = !drop)
			{
				it.remove();
				assertEquals(entry.getValue(), expected.remove(entry.getKey()));
			}
		}
		assertEquals(expected, new HashMap(map));
		for (Object key : expected.keySet())
			assertTrue(map.containsKey(key));
	}

	private static void checkSet(Set set)
	{
		Set expected = new HashSet();
		Random random = new Random(7);
		for (int step = 0; step < 3000; ++step)
		{
			Key key = new Key(random.nextInt(400));
			if (random.nextInt(10) < 6)
				assertEquals(expected.add(key), set.add(key));
			else
				assertEquals(expected.remove(key), set.remove(key));
			assertEquals(expected.size(), set.size());
		}
		assertEquals(expected, new HashSet(set));
		for (Iterator it = set.iterator(); it.hasNext();)
		{
			Key key = (Key) it.next();
			if (key.id % 3 == 0)
			{
				it.remove();
				expected.remove(key);
			}
		}
		assertEquals(expected, new HashSet(set));
		for (Object key : expected)
			assertTrue(set.contains(key));
		assertFalse(set.contains(new Key(3)));
	}

	@Test
	public void mapsBehaveAsJavaUtilMaps()
	{
		checkMap(new ArrayHashMap());
		checkMap(new MiscUtil());
	}

	@Test
	public void setsBehaveAsJavaUtilSets()
	{
		checkSet(new ObjectHashSet());
		checkSet(new ObjectHashSet2());
	}

	@Test
	public void slotTableKeysByKeyAndHash()
	{
		ObjectHashMap map = new ObjectHashMap();
		for (int i = 0; i < 500; ++i)
			map.put(new Key(i % 50), i / 50, i);
		assertEquals(500, map.size());
		assertEquals(123, map.get(new Key(23), 2));
		assertNull(map.get(new Key(23), 10));
		// Iterating with removal drops the entries of one hash and keeps every other one.
		for (Iterator it = map.entries().iterator(); it.hasNext();)
			if (((ObjectSupplier) it.next()).getHash() == 4)
				it.remove();
		assertEquals(450, map.size());
		assertNull(map.get(new Key(7), 4));
		for (int i = 0; i < 500; ++i)
			assertEquals(i / 50 == 4 ? null : (Object) i, map.get(new Key(i % 50), i / 50));
	}

	@Test
	public void mapKeysCompareByContent()
	{
		Map a = new MiscUtil(1, (byte) 0);
		a.put("facing", "north");
		a.put("lit", true);
		Map b = new HashMap(a);
		assertEquals(b, a);
		assertEquals(b.hashCode(), a.hashCode());
		Map table = new ArrayHashMap(4);
		table.put(new MiscUtil(b), "state");
		assertEquals("state", table.get(a));
	}
}
