// Stand-in for the host's type of the same name (the colours blocks take from their biomes): only
// the members the project's files call, plain bodies (the biome at the position, not blended).
package net.minecraft.world.biome;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public class BiomeColorHelper {
	public static int func_180286_a(IBlockAccess world, BlockPos pos) {
		return world.func_180494_b(pos).func_180627_b(pos);
	}

	public static int func_180287_b(IBlockAccess world, BlockPos pos) {
		return world.func_180494_b(pos).func_180625_c(pos);
	}

	public static int func_180288_c(IBlockAccess world, BlockPos pos) {
		return world.func_180494_b(pos).getWaterColorMultiplier();
	}
}
