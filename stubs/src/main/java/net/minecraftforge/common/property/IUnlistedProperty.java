// Stand-in for the host's Forge IUnlistedProperty (Forge cannot be had): only the type, which an
// extended block state's container takes.
package net.minecraftforge.common.property;

public interface IUnlistedProperty<V> {
}
