// Stand-in for the host's class (the game's world): only the members the project's files call.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.border.WorldBorder;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;

public abstract class World implements IBlockAccess {
	public boolean field_72995_K;
	public boolean field_147481_N;
	public final List<TileEntity> field_147484_a = new ArrayList<>();
	public final List<TileEntity> field_175730_i = new ArrayList<>();
	public final List<Entity> field_72996_f = new ArrayList<>();
	protected IChunkProvider field_73020_y;
	public WorldProvider field_73011_w = new WorldProvider();
	protected net.minecraft.util.IntHashMap<Entity> field_175729_l = new net.minecraft.util.IntHashMap<>();

	protected World(net.minecraft.world.storage.ISaveHandler saveHandler, net.minecraft.world.storage.WorldInfo info, WorldProvider provider, net.minecraft.profiler.Profiler profiler, boolean client) {
		field_72995_K = client;
	}

	protected World() {
		this(null, null, null, null, false);
	}

	private final List<IWorldEventListener> field_73021_x = new ArrayList<>();

	public void func_72954_a(IWorldEventListener listener) {
		field_73021_x.add(listener);
	}

	public void func_72848_b(IWorldEventListener listener) {
		field_73021_x.remove(listener);
	}

	/** The world's height in blocks. */
	public int func_72800_K() {
		return 256;
	}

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
	/** The widest reach of an entity's box beyond the chunk section it is stored in. */
	public static double MAX_ENTITY_RADIUS = 2.0D;

	private final WorldBorder field_175728_M = new WorldBorder();

	public WorldBorder func_175723_af() {
		return field_175728_M;
	}

	/** True while the centre of the entity's box lies inside the border. */
	public boolean func_191503_g(Entity entity) {
		WorldBorder border = func_175723_af();
		AxisAlignedBB box = entity.func_174813_aQ();
		double x = (box.field_72340_a + box.field_72336_d) / 2, z = (box.field_72339_c + box.field_72334_f) / 2;
		return x > border.func_177726_b() && x < border.func_177728_d() && z > border.func_177736_c() && z < border.func_177733_e();
	}

	public Chunk func_72964_e(int chunkX, int chunkZ) {
		return field_73020_y.func_186026_b(chunkX, chunkZ);
	}

	/** Marks blocks for re-rendering; there is no renderer here. */
	public void func_147458_c(int x1, int y1, int z1, int x2, int y2, int z2) {
	}

	public TileEntity func_175625_s(BlockPos pos) {
		return null;
	}

	public WorldType func_175624_G() {
		return null;
	}

	public boolean isSideSolid(BlockPos pos, EnumFacing side, boolean _default) {
		return _default;
	}

	public int func_175626_b(BlockPos pos, int lightValue) {
		return 0;
	}

	public Biome func_180494_b(BlockPos pos) {
		return null;
	}

	public int func_175627_a(BlockPos pos, EnumFacing direction) {
		return 0;
	}

	public java.util.List<AxisAlignedBB> func_184144_a(Entity entity, AxisAlignedBB box) {
		return new ArrayList<>();
	}

	public boolean func_180500_c(EnumSkyBlock type, BlockPos pos) {
		return false;
	}

	public boolean func_175664_x(BlockPos pos) {
		return false;
	}

	public DifficultyInstance func_175649_E(BlockPos pos) {
		return null;
	}

	public boolean func_175700_a(TileEntity tileEntity) {
		return false;
	}

	public void func_147448_a(java.util.Collection<TileEntity> tileEntities) {
	}

	public boolean func_175623_d(BlockPos pos) {
		IBlockState state = func_180495_p(pos);
		return state == null || state.func_177230_c().isAir(state, this, pos);
	}
}
