// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraftforge.event.terraingen;

import net.minecraft.world.biome.Biome;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.eventhandler.ListenerList;

public class BiomeEvent extends Event {
	private final Biome biome;

	public BiomeEvent(Biome biome) {
		this.biome = biome;
	}

	public Biome getBiome() {
		return biome;
	}

	public static class BiomeColor extends BiomeEvent {
		private final int originalColor;
		private int newColor;

		public BiomeColor(Biome biome, int original) {
			super(biome);
			originalColor = original;
			newColor = original;
		}

		public int getOriginalColor() {
			return originalColor;
		}

		public int getNewColor() {
			return newColor;
		}

		public void setNewColor(int color) {
			newColor = color;
		}
	}

	/** Each event type has its own listener list. */
	public static class GetGrassColor extends BiomeColor {
		private static final ListenerList LISTENER_LIST = new ListenerList();

		public GetGrassColor(Biome biome, int original) {
			super(biome, original);
		}
	}

	public static class GetFoliageColor extends BiomeColor {
		private static final ListenerList LISTENER_LIST = new ListenerList();

		public GetFoliageColor(Biome biome, int original) {
			super(biome, original);
		}
	}

	public static class GetWaterColor extends BiomeColor {
		private static final ListenerList LISTENER_LIST = new ListenerList();

		public GetWaterColor(Biome biome, int original) {
			super(biome, original);
		}
	}
}
