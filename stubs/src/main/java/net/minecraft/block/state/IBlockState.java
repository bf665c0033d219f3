// Stand-in for the host's interface (the game's block state).
package net.minecraft.block.state;

public interface IBlockState {
}
