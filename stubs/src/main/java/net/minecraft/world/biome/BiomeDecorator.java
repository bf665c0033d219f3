// Stand-in for the host's class (the game's biome decorator).
package net.minecraft.world.biome;

public class BiomeDecorator {
}
