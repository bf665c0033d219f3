package net.minecraft.block.state;

import com.google.common.collect.ImmutableMap;
import java.util.Collection;
import java.util.List;
import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.entity.Entity;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/** Stand-in for the host's interface (the game): only the members the project's files call, plain bodies. */

public interface IBlockState {
	Collection<IProperty<?>> func_177227_a();

	<T extends Comparable<T>> T func_177229_b(IProperty<T> property);

	<T extends Comparable<T>, V extends T> IBlockState func_177226_a(IProperty<T> property, V value);

	ImmutableMap<IProperty<?>, Comparable<?>> func_177228_b();

	Block func_177230_c();

	default boolean isSideSolid(IBlockAccess world, BlockPos pos, EnumFacing side) {
		return false;
	}

	default boolean func_185895_e() {
		return false;
	}

	default boolean func_185913_b() {
		return false;
	}

	default AxisAlignedBB func_185900_c(IBlockAccess world, BlockPos pos) {
		return func_177230_c().func_185496_a(this, world, pos);
	}

	default Material func_185904_a() {
		return func_177230_c().func_149688_o(this);
	}

	default boolean func_185917_h() {
		return false;
	}

	default IBlockState func_185899_b(IBlockAccess world, BlockPos pos) {
		return this;
	}

	default int func_185893_b(IBlockAccess world, BlockPos pos, EnumFacing side) {
		return 0;
	}

	default int getLightOpacity(IBlockAccess world, BlockPos pos) {
		return func_177230_c().getLightOpacity(this, world, pos);
	}

	/** Adds the state's collision boxes at pos that meet box to list: the block decides. */
	default void func_185908_a(World world, BlockPos pos, AxisAlignedBB box, List<AxisAlignedBB> list, Entity entity, boolean actual) {
		func_177230_c().func_185477_a(this, world, pos, box, list, entity, actual);
	}

	default float func_185892_j() {
		return 0.0F;
	}

	default int getLightValue(IBlockAccess world, BlockPos pos) {
		return func_177230_c().getLightValue(this, world, pos);
	}

	default boolean func_185916_f() {
		return false;
	}

	default boolean doesSideBlockRendering(IBlockAccess world, BlockPos pos, EnumFacing side) {
		return false;
	}

	default boolean func_185914_p() {
		return false;
	}

	default boolean func_185894_c(IBlockAccess world, BlockPos pos, EnumFacing side) {
		return false;
	}

	default EnumBlockRenderType func_185901_i() {
		return null;
	}

	default BlockFaceShape func_193401_d(IBlockAccess world, BlockPos pos, EnumFacing side) {
		return null;
	}

	default int func_185889_a(IBlockAccess world, BlockPos pos) {
		return 0;
	}
}
