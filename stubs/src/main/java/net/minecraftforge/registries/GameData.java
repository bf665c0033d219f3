// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraftforge.registries;

public class GameData {
	private static final int MAX_BLOCK_ID = 4095;
}
