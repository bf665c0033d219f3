/*
 * Returns the world's field_147484_a list when field_147481_N is set, and field_175730_i
 * otherwise.
 */
package miteren;

import java.util.List;

import net.minecraft.world.World;

public final class WorldEntityLists {
  public static List getLoadedEntities(World world) {
    if (world.field_147481_N)
      return world.field_147484_a; 
    return world.field_175730_i;
  }
}
