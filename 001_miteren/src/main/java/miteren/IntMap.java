package miteren;

import net.minecraft.util.IntHashMap;

/**
 * The int-keyed map handed out by ServerCompat.createIntHashMap in place of the game's own.
 */
public class IntMap extends IntHashMap
{
}
