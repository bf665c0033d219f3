// Stand-in for the host's class (the game's world): only the members the project's files call.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.state.IBlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.chunk.IChunkProvider;

public abstract class World {
	public boolean field_72995_K;
	public boolean field_147481_N;
	public final List<TileEntity> field_147484_a = new ArrayList<>();
	public final List<TileEntity> field_175730_i = new ArrayList<>();
	protected IChunkProvider field_73020_y;

	public IChunkProvider func_72863_F() {
		return field_73020_y;
	}

	public IBlockState func_180495_p(BlockPos pos) {
		return null;
	}

	public void func_184138_a(BlockPos pos, IBlockState oldState, IBlockState newState, int flags) {
	}

	public float func_130001_d() {
		return 0.0F;
	}

	public EnumDifficulty func_175659_aa() {
		return EnumDifficulty.NORMAL;
	}

	public long func_72820_D() {
		return 0L;
	}
}
