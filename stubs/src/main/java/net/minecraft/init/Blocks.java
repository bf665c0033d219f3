// Stand-in for the host game's Blocks (the game cannot be had).
package net.minecraft.init;

import net.minecraft.block.Block;

/**
 * Stand-in for the host game's Blocks.
 */
public class Blocks {
	public static final Block field_150350_a = new Block();
	public static final Block field_150348_b = new Block();
}
