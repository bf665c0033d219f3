// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.init;

import net.minecraft.world.biome.Biome;

public class Biomes {
	public static final Biome field_76787_r = new Biome();
}
