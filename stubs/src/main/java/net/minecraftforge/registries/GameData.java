package net.minecraftforge.registries;

/** Stand-in for the host's class (Forge): only the members the project's files call, plain bodies. */
public class GameData {
	public static final int MAX_BLOCK_ID = 4095;
}
