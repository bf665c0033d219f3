package net.minecraft.block.state;

/** Stand-in for the host's class (the game): only the members the project's files call, plain bodies. */

public abstract class BlockStateBase implements IBlockState {
}
