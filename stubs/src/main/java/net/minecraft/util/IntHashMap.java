// Stand-in for the host game's class of the same name: only what the project's files use.
package net.minecraft.util;

public class IntHashMap<V>
{
}
