// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.util.registry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class RegistrySimple<K, V> implements IRegistry<K, V> {
	protected final Map<K, V> field_82596_a = new HashMap<>();

	@Override
	public V func_82594_a(K name) {
		return field_82596_a.get(name);
	}

	@Override
	public void func_82595_a(K key, V value) {
		field_82596_a.put(key, value);
	}

	@Override
	public Set<K> func_148742_b() {
		return field_82596_a.keySet();
	}

	public boolean func_148741_d(K key) {
		return field_82596_a.containsKey(key);
	}

	public V func_186801_a(Random random) {
		return field_82596_a.values().iterator().next();
	}

	@Override
	public Iterator<V> iterator() {
		return field_82596_a.values().iterator();
	}
}
