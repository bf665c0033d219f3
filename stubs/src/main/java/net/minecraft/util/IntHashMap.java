// Stand-in for the host's class (the game's int-keyed map); the project only subclasses it.
package net.minecraft.util;

public class IntHashMap<V> {
}
