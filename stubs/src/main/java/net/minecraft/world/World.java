// Stand-in for the host game's World (the game cannot be had).
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.border.WorldBorder;
import net.minecraft.world.chunk.IChunkProvider;

/**
 * Stand-in for the host game's World: only the members the core calls, with plain bodies. A run
 * or test gives it a chunk provider by subclassing.
 */
public abstract class World {
	/** The widest reach of an entity's box beyond the chunk section it is stored in. */
	public static double MAX_ENTITY_RADIUS = 2.0D;

	public boolean field_72995_K;

	public final List<TileEntity> field_147484_a = new ArrayList<>();
	public final List<TileEntity> field_175730_i = new ArrayList<>();
	public boolean field_147481_N;

	protected IChunkProvider field_73020_y;

	private final WorldBorder field_175728_M = new WorldBorder();

	public WorldBorder func_175723_af() {
		return field_175728_M;
	}

	public IChunkProvider func_72863_F() {
		return field_73020_y;
	}

	/** True while the centre of the entity's box lies inside the border. */
	public boolean func_191503_g(Entity entity) {
		WorldBorder border = func_175723_af();
		AxisAlignedBB box = entity.func_174813_aQ();
		double x = (box.field_72340_a + box.field_72336_d) / 2, z = (box.field_72339_c + box.field_72334_f) / 2;
		return x > border.func_177726_b() && x < border.func_177728_d() && z > border.func_177736_c() && z < border.func_177733_e();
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
