package net.minecraft.block;

import java.util.List;
import net.minecraft.block.material.EnumPushReaction;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Mirror;
import net.minecraft.util.ObjectIntIdentityMap;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Stand-in for the host's class (the game): only the members the project's files call, plain
 * bodies. A block makes its state container (func_180661_e) when it is constructed.
 */

public class Block {
	public static final RegistryNamespaced<ResourceLocation, Block> field_149771_c = new RegistryNamespaced<>();
	public static final ObjectIntIdentityMap<IBlockState> field_176229_d = new ObjectIntIdentityMap<>();
	protected final BlockStateContainer field_176227_L;
	private IBlockState field_176228_M;
	protected final Material field_149764_J;

	public Block(Material materialIn) {
		this.field_149764_J = materialIn;
		this.field_176227_L = this.func_180661_e();
		this.field_176228_M = this.field_176227_L.func_177621_b();
	}

	protected BlockStateContainer func_180661_e() {
		return new BlockStateContainer(this, new IProperty[0]);
	}

	public BlockStateContainer func_176194_O() {
		return field_176227_L;
	}

	public final IBlockState func_176223_P() {
		return field_176228_M;
	}

	public boolean isSideSolid(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
		return false;
	}

	public boolean func_149751_l(IBlockState state) {
		return false;
	}

	protected static void func_185492_a(BlockPos pos, AxisAlignedBB mask, List<AxisAlignedBB> list, AxisAlignedBB box) {
	}

	public Vec3d func_190949_e(IBlockState state, IBlockAccess world, BlockPos pos) {
		return null;
	}

	public boolean doesSideBlockChestOpening(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
		return false;
	}

	public boolean func_185481_k(IBlockState state) {
		return false;
	}

	public boolean func_149730_j(IBlockState state) {
		return false;
	}

	public boolean func_189872_a(IBlockState state, Entity entity) {
		return false;
	}

	public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos) {
		return null;
	}

	public Material func_149688_o(IBlockState state) {
		return field_149764_J;
	}

	public EnumPushReaction func_149656_h(IBlockState state) {
		return null;
	}

	public boolean func_189539_a(IBlockState state, World world, BlockPos pos, int id, int param) {
		return false;
	}

	public void func_189540_a(IBlockState state, World world, BlockPos pos, Block neighbour, BlockPos fromPos) {
	}

	public BlockRenderLayer func_180664_m() {
		return BlockRenderLayer.SOLID;
	}

	public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
		return null;
	}

	public int func_180656_a(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
		return 0;
	}

	public RayTraceResult func_180636_a(IBlockState state, World world, BlockPos pos, Vec3d start, Vec3d end) {
		return null;
	}

	public boolean func_149686_d(IBlockState state) {
		return false;
	}

	public boolean func_190946_v(IBlockState state) {
		return false;
	}

	public AxisAlignedBB func_180640_a(IBlockState state, World world, BlockPos pos) {
		return null;
	}

	public IBlockState func_176221_a(IBlockState state, IBlockAccess world, BlockPos pos) {
		return state;
	}

	public int func_176211_b(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
		return 0;
	}

	public int getLightOpacity(IBlockState state, IBlockAccess world, BlockPos pos) {
		return 0;
	}

	public int getLightValue(IBlockState state, IBlockAccess world, BlockPos pos) {
		return 0;
	}

	public void func_185477_a(IBlockState state, World world, BlockPos pos, AxisAlignedBB box, List<AxisAlignedBB> list, Entity entity, boolean actual) {
	}

	public float func_185485_f(IBlockState state) {
		return 0.0F;
	}

	public int func_149717_k(IBlockState state) {
		return 0;
	}

	public boolean func_149710_n(IBlockState state) {
		return false;
	}

	public static final AxisAlignedBB field_185505_j = new AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D);

	public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
		return field_185505_j;
	}

	public boolean doesSideBlockRendering(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
		return false;
	}

	public int func_180641_l(IBlockState state, World world, BlockPos pos) {
		return 0;
	}

	public boolean func_149744_f(IBlockState state) {
		return false;
	}

	public IBlockState func_185499_a(IBlockState state, Rotation rotation) {
		return state;
	}

	public boolean func_149662_c(IBlockState state) {
		return false;
	}

	public float func_176195_g(IBlockState state, World world, BlockPos pos) {
		return 0.0F;
	}

	public boolean func_149740_M(IBlockState state) {
		return false;
	}

	public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
		return state;
	}

	public int func_149750_m(IBlockState state) {
		return 0;
	}

	public boolean func_176225_a(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
		return false;
	}

	public boolean func_149637_q(IBlockState state) {
		return false;
	}

	public EnumBlockRenderType func_149645_b(IBlockState state) {
		return null;
	}

	public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing side) {
		return null;
	}

	public int func_185484_c(IBlockState state, IBlockAccess world, BlockPos pos) {
		return 0;
	}

	public boolean func_149721_r(IBlockState state) {
		return false;
	}

	public float func_180647_a(IBlockState state, EntityPlayer player, World world, BlockPos pos) {
		return 0.0F;
	}

	public boolean func_176214_u(IBlockState state) {
		return false;
	}

	public Block() {
		field_149764_J = null;
		field_176227_L = new BlockStateContainer(this);
		field_176228_M = field_176227_L.func_177621_b();
	}

	public Block.EnumOffsetType func_176218_Q() {
		return Block.EnumOffsetType.NONE;
	}

	public static enum EnumOffsetType {
		NONE, XZ, XYZ;
	}

	/** Forge's air test: here only the air block is air. */
	public boolean isAir(IBlockState state, IBlockAccess world, BlockPos pos) {
		return this == net.minecraft.init.Blocks.field_150350_a;
	}
}
