// Stand-in for the host's class (the game's biome).
package net.minecraft.world.biome;

public abstract class Biome {
}
