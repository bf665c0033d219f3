/*
 * Holds process-wide statics: a volatile map reference, so a replacement is seen by every thread,
 * and two shared Comparator instances.
 */
package miteren;

import java.util.Comparator;
import java.util.Map;

public final class Registry {
   public static volatile Map sharedMap = new MiscUtil(1, (byte)0);
   public static final Comparator byPadding = new PropertyLengthComparator();
   public static final Comparator byName = new PropertyNameComparator();
}
