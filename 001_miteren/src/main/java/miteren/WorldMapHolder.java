/*
 * Holds the ConcurrentMap obtained once at class load from DimensionManager's static field
 * weakWorldMap.
 */
package miteren;

import java.util.concurrent.ConcurrentMap;

import net.minecraftforge.common.DimensionManager;

public final class WorldMapHolder {
   public static final ConcurrentMap weakWorldMap = (ConcurrentMap)MiscUtil.readStaticField(DimensionManager.class, "weakWorldMap");
}
