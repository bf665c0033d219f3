package net.minecraft.util.registry;

import java.util.IdentityHashMap;
import java.util.Map;

/** Stand-in for the host's class (the game): only the members the project's files call, plain bodies. */
public class RegistryNamespaced<K, V> extends RegistrySimple<K, V> {
	protected final Map<V, K> field_148758_b = new IdentityHashMap<>();

	public void func_177775_a(int id, K key, V value) {
		func_82595_a(key, value);
		field_148758_b.put(value, key);
	}

	/** The name of a registered object, or null. */
	public K func_177774_c(V value) {
		return field_148758_b.get(value);
	}
}
