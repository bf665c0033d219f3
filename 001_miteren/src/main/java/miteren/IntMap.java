package miteren;

import net.minecraft.util.IntHashMap;

/**
 * The int-keyed map that ServerCompat.createIntHashMap hands to the game in place of its own.
 */
public class IntMap extends IntHashMap {
}
