/*
 * A global flag plus an EnumMap from each KnownMod to an untyped value.
 */
package miteren;

import java.util.EnumMap;
import java.util.Map;

public class KindRegistry
{
    public static boolean enabled;
    public static final Map<KnownMod, Object> byKind = new EnumMap<> (
        KnownMod.class
    );
}
