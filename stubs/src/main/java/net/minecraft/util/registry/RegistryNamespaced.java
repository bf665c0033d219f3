package net.minecraft.util.registry;

import java.util.IdentityHashMap;
import java.util.Map;

/** Stand-in for the host's class (the game): only the members the project's files call, plain bodies. */
public class RegistryNamespaced<K, V> {
	protected final Map<V, K> field_148758_b = new IdentityHashMap<>();

	/** The name of a registered object, or null. */
	public K func_177774_c(V value) {
		return field_148758_b.get(value);
	}
}
