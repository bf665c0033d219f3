// Stand-in for the host game's World (the game cannot be had).
package net.minecraft.world;

public abstract class World {
}
