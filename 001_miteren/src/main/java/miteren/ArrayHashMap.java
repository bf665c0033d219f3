/*
 * An open-addressing hash map that keeps keys and values in parallel arrays: index i in both
 * arrays forms one entry, and a null key marks a free slot. Every lookup and insert takes its
 * index from FcUtils.findSlot. put treats that index as the key's own slot when keys[index] is
 * non-null, and as a free slot otherwise. Each new insert raises size, and FcUtils.rehash runs
 * once size passes keys.length * loadFactor / 16. Null keys are rejected on insert and treated as
 * absent on lookup or removal.
 */
package miteren;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public final class ArrayHashMap implements Map {

    public static final Object NULL_VALUE = null;
    public int size;
    public Object[] keys;
    public Object[] values;
    /**
     * Load factor in sixteenths: 10 means a rehash once more than 10/16 of the slots hold keys.
     */
    private int loadFactor;

    {
        loadFactor = 10;
    }

    public ArrayHashMap() {
        this(10);
    }

    public ArrayHashMap(final int initialCapacity) {
        if (initialCapacity <= 0)
            throw new IllegalArgumentException(
                    "initialCapacity has to be at least 1");
        // The instance initializer has already set loadFactor to 10 here. Example: initialCapacity
        // 10 asks MiscUtil.tableSize for ceilDiv(160, 10) = 16.
        final int size = MiscUtil.tableSize(
                MiscUtil.ceilDiv(initialCapacity << 4, loadFactor));
        keys = new Object[size];
        values = new Object[size];
    }

    @Override
    public final Object get(final Object key) {
        // No null key is ever stored, so no probe is needed.
        if (key == null) {
            return null;
        }
        // A free slot also holds a null value, so a missing key yields null.
        return values[FcUtils.findSlot(this, key)];
    }

    @Override
    public final Object putIfAbsent(final Object key, final Object value) {
        if (key == null) {
            throw new IllegalArgumentException("invalid key: " + key);
        }
        final int index = FcUtils.findSlot(this, key);
        if (keys[index] == null) {
            values[index] = value;
            keys[index] = key;
            ++size;
            // Multiplication happens before division. Example: with 16 slots the limit is 16 * 10
            // / 16 = 10, so the 11th insert triggers a rehash.
            if (size > keys.length * loadFactor / 16) {
                FcUtils.rehash(this);
            }
            // Returns null for a new key, and also when the stored value was null.
            return null;
        }
        return values[index];
    }

    @Override
    public final String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append('{');
        for (final Object e : entrySet()) {
            final Map.Entry entry = (Map.Entry) e;
            // Length above 1 means an entry already follows the opening brace.
            if (builder.length() > 1) {
                builder.append(", ");
            }
            builder.append(entry.getKey());
            builder.append('=');
            builder.append(entry.getValue());
        }
        builder.append('}');
        return builder.toString();
    }

    @Override
    public final void clear() {
        // The arrays keep their length; only the slots are emptied.
        for (int i = 0; i < keys.length; ++i) {
            keys[i] = null;
            values[i] = null;
        }
        size = 0;
    }

    @Override
    public final boolean containsKey(final Object key) {
        if (key == null) {
            return false;
        }
        return keys[FcUtils.findSlot(this, key)] != null;
    }

    @Override
    public final boolean containsValue(final Object value) {
        // Free slots hold null values too, so only slots with a key count as a match.
        if (value == null) {
            for (int i = 0; i < values.length; ++i) {
                if (values[i] == null && keys[i] != null) {
                    return true;
                }
            }
        } else {
            // Free slots are null and never equal a non-null value, so a full scan is enough.
            for (final Object v : values) {
                if (value.equals(v)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final Set entrySet() {
        return new EntrySetView(this);
    }

    @Override
    public final Object remove(final Object key) {
        if (key == null) {
            return null;
        }
        return FcUtils.removeAt(this, FcUtils.findSlot(this, key));
    }

    @Override
    public final Set keySet() {
        return new ArrayHashMapKeySet(this, (byte) 0);
    }

    @Override
    public final Collection values() {
        return new ValuesView(this);
    }

    @Override
    public final boolean isEmpty() {
        return size == 0;
    }

    @Override
    public final Object put(final Object key, final Object value) {
        if (key == null) {
            throw new IllegalArgumentException("invalid key: " + key);
        }
        final int index = FcUtils.findSlot(this, key);
        if (keys[index] == null) {
            values[index] = value;
            keys[index] = key;
            ++size;
            if (size > keys.length * loadFactor / 16) {
                FcUtils.rehash(this);
            }
            return null;
        }
        // Replacing keeps size unchanged and never triggers a rehash.
        final Object prev = values[index];
        values[index] = value;
        return prev;
    }

    @Override
    public final void putAll(final Map m) {
        // Each entry goes through put, so a null key in m throws after the earlier entries are
        // already inserted.
        for (final Object e : m.entrySet()) {
            final Map.Entry t = (Map.Entry) e;
            put(t.getKey(), t.getValue());
        }
    }

    @Override
    public final int size() {
        return size;
    }

}
