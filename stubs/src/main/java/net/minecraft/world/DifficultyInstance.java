// Stand-in for the host's class (the game's local difficulty).
package net.minecraft.world;

public class DifficultyInstance {
	public DifficultyInstance(EnumDifficulty difficulty, long worldTime, long chunkInhabitedTime, float moonPhaseFactor) {
	}
}
