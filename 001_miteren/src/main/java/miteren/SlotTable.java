/*
 * A key-value table whose get and put take a hash from the caller alongside the key.
 */
package miteren;

import java.util.Set;

public interface SlotTable {

    int size();

    Object get(Object key, int hashCode);

    Object put(Object key, int hash, Object value);

    Set entries();

}
