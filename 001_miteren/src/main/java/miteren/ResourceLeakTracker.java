/*
 * Holds static leak-check state, switched on when the system property ic.debug.resleakcheck is set
 * to any value. When the property is absent, all three shared fields stay null and no
 * ResourceLeakChecker is created.
 */
package miteren;

import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class ResourceLeakTracker
{

    public ResourceLeakTracker()
    {
    }

    public static final Map trackedResources;
    public static final ReferenceQueue leakQueue;
    public static final NamedItem leakLogger;
    static final boolean enabled;

    static 
    {
        enabled = System.getProperty("ic.debug.resleakcheck") != null;
        // A synchronized WeakHashMap, so a resource entry disappears once its key is only weakly
        // reachable, and concurrent calls are serialised on the map.
        trackedResources = enabled ? Collections.synchronizedMap(new WeakHashMap()) : null;
        leakQueue = enabled ? new ReferenceQueue() : null;
        leakLogger = enabled ? new NamedValue("ResLeakCheck") : null;
        if (enabled)
        {
            new ResourceLeakChecker();
        }
    }
}
