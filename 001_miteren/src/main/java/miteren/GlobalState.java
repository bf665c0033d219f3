/*
 * Process-wide static state: an assertion flag, an AtomicReference starting at an IdentityHashMap
 * sized for about four entries, a thread-local MutablePosHolder and a shared list.
 */
package miteren;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class GlobalState {

    static final boolean assertionsOff = !GlobalState.class
            .desiredAssertionStatus();

    public static final AtomicReference identityCache = new AtomicReference(
            new IdentityHashMap(4));

    public static final ThreadLocal threadBuffer = new MutablePosHolder();

    public static final List entries = new ArrayList();

}
