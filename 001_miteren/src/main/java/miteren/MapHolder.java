/*
 * Holds one final map, an empty ArrayHashMap when built through the public constructor.
 */
package miteren;

import java.util.Map;

public final class MapHolder
{
    public final Map map;

    private MapHolder(Map newMap)
    {
        this.map = newMap;
    }
    
    public MapHolder()
    {
        this(new ArrayHashMap());
    }
}
