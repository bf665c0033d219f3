// Stand-in for the host's enum (the game's difficulty levels).
package net.minecraft.world;

public enum EnumDifficulty {
	PEACEFUL,
	EASY,
	NORMAL,
	HARD
}
