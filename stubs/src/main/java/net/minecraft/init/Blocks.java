package net.minecraft.init;

import net.minecraft.block.Block;

/** Stand-in for the host's class (the game): only the members the project's files call, plain bodies. */

public class Blocks {
	public static final Block field_150350_a = new Block(null);
	public static final Block field_150348_b = new Block(null);
}
