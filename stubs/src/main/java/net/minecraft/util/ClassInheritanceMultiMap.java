// Stand-in for the host game's ClassInheritanceMultiMap (the game cannot be had).
package net.minecraft.util;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the host game's ClassInheritanceMultiMap: a set of values of a base class that can
 * be read by subclass, with plain bodies.
 */
public class ClassInheritanceMultiMap<T> extends AbstractSet<T> {
	private final Class<T> field_181158_c;
	private final List<T> field_181745_e = new ArrayList<T>();

	public ClassInheritanceMultiMap(Class<T> baseClass) {
		field_181158_c = baseClass;
	}

	@Override
	public boolean add(T value) {
		return field_181745_e.add(value);
	}

	@Override
	public boolean remove(Object value) {
		return field_181745_e.remove(value);
	}

	/** The values that are instances of type. */
	public <S> Iterable<S> func_180215_b(Class<S> type) {
		List<S> found = new ArrayList<S>();
		for (T value : this) {
			if (type.isInstance(value)) {
				found.add(type.cast(value));
			}
		}
		return found;
	}

	@Override
	public Iterator<T> iterator() {
		return field_181745_e.iterator();
	}

	@Override
	public int size() {
		return field_181745_e.size();
	}
}
