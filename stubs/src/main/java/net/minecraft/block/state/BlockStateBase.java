// Stand-in for the host game's BlockStateBase (the game cannot be had).
package net.minecraft.block.state;

/**
 * Stand-in for the host game's BlockStateBase.
 */
public abstract class BlockStateBase implements IBlockState {
}
