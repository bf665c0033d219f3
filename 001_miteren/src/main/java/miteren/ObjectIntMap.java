/*
 * Map from object keys to int values held in parallel keys and values arrays, with a size count, a
 * maxSize of 10 and a default value. toString walks FcUtils.entrySet and prints {k=v, ...}.
 */
package miteren;

import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class ObjectIntMap {
	public static final Random RANDOM;

	// static initializer
	static {
		RANDOM = new Random();
	}

	public int size;
	private int maxSize;

	public Object[] keys;
	public int[] values;
	public int defaultValue;

	@Override
	public final String toString() {
		final StringBuilder buffer = new StringBuilder();
		buffer.append('{');

		for (final Map.Entry entry : (Set<Map.Entry>) FcUtils.entrySet(this)) {
			// A separator goes in only once the buffer holds more than the opening brace.
			if (buffer.length() > 1) {
				buffer.append(", ");
			}
			buffer.append(entry.getKey());
			buffer.append('=');
			buffer.append(entry.getValue());
		}

		buffer.append('}');
		return buffer.toString();
	}

	private ObjectIntMap(final byte x) {
		defaultValue = 0;
		// ceilDiv(160, 10) is 16, so the capacity is MiscUtil.tableSize(16).
		final int capacity = MiscUtil.tableSize(MiscUtil.ceilDiv(160, 10));
		maxSize = 10;
		// keys and values are parallel arrays of the same capacity.
		values = new int[capacity];
		keys = new Object[capacity];
		// defaultValue was just set to 0, so this fill is skipped; new int arrays already hold 0.
		if (defaultValue != 0) {
			Arrays.fill(values, defaultValue);
		}
	}

	public ObjectIntMap() {
		this((byte) 0);
	}
}
