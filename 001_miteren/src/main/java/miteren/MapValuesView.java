/*
 * Collection view over a MiscUtil map: size and clear go to the map, and iteration uses a
 * ForwardArrayIterator over it.
 */
package miteren;

import java.util.AbstractCollection;
import java.util.Iterator;

final class MapValuesView extends AbstractCollection {
	private MiscUtil map;

	@Override
	public final int size() {
		return MiscUtil.mapSize(map);
	}

	@Override
	public final void clear() {
		map.clear();
	}

	@Override
	public final Iterator iterator() {
		return new ForwardArrayIterator(map);
	}

	public MapValuesView(MiscUtil map) {
		this(map, (byte) 0);
	}

	private MapValuesView(MiscUtil map, byte unused) {
		this.map = map;
	}
}
