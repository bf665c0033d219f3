// Stand-in for the host game's IBlockAccess (the game cannot be had).
package net.minecraft.world;

/**
 * Stand-in for the host game's IBlockAccess.
 */
public interface IBlockAccess {
}
