// Stand-in for the host's class (the game's biome, with the host's Forge colour events): only the
// members the project's files call, plain bodies. The base colours are the plains biome's.
package net.minecraft.world.biome;

import net.minecraft.util.math.BlockPos;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.terraingen.BiomeEvent;

public class Biome {
	public int field_76759_H = 0xFFFFFF;

	public int func_185361_o() {
		return field_76759_H;
	}

	public int func_180627_b(BlockPos pos) {
		return getModdedBiomeGrassColor(0x91BD59);
	}

	public int func_180625_c(BlockPos pos) {
		return getModdedBiomeFoliageColor(0x77AB2F);
	}

	public int getModdedBiomeGrassColor(int original) {
		BiomeEvent.GetGrassColor event = new BiomeEvent.GetGrassColor(this, original);
		MinecraftForge.EVENT_BUS.post(event);
		return event.getNewColor();
	}

	public int getModdedBiomeFoliageColor(int original) {
		BiomeEvent.GetFoliageColor event = new BiomeEvent.GetFoliageColor(this, original);
		MinecraftForge.EVENT_BUS.post(event);
		return event.getNewColor();
	}

	public int getWaterColorMultiplier() {
		BiomeEvent.GetWaterColor event = new BiomeEvent.GetWaterColor(this, func_185361_o());
		MinecraftForge.EVENT_BUS.post(event);
		return event.getNewColor();
	}
}
