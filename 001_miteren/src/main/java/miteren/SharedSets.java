/*
 * Holds one static ObjectHashSet shared by every user of this class.
 */
package miteren;

import java.util.Set;

public final class SharedSets
{
    public static final Set sharedSet = new ObjectHashSet();
}
