package net.minecraft.util;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/** Stand-in for the host's class (the game): only the members the project's files call, plain bodies. */
public class ObjectIntIdentityMap<T> {
	protected final IdentityHashMap<T, Integer> field_148749_a = new IdentityHashMap<>(512);
	protected final List<T> field_148748_b = new ArrayList<>(512);

	/** Registers key under id; the list is padded with nulls up to id. */
	public void func_148746_a(T key, int value) {
		field_148749_a.put(key, value);
		while (field_148748_b.size() <= value) {
			field_148748_b.add(null);
		}
		field_148748_b.set(value, key);
	}
}
