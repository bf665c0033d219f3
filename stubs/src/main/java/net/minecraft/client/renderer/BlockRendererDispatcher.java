// Stand-in for the host's class (the game's block renderer): only what the project's files name.
// A block is drawn as a unit cube in its map colour, without the faces that touch another block.
package net.minecraft.client.renderer;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public class BlockRendererDispatcher {
	/** Per face: the neighbour's offset, then four corners. */
	private static final int[][] FACES = {
		{0, -1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1}, {0, 1, 0, 0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0},
		{0, 0, -1, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0, 0}, {0, 0, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1},
		{-1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0}, {1, 0, 0, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1}};

	public boolean func_175018_a(IBlockState state, BlockPos pos, IBlockAccess world, BufferBuilder buffer) {
		MapColor mapColor = state.func_177230_c().func_180659_g(state, world, pos);
		int color = mapColor == null ? 0xFFFFFF : mapColor.field_76291_p;
		int x = pos.func_177958_n(), y = pos.func_177956_o(), z = pos.func_177952_p();
		boolean drawn = false;
		for (int[] face : FACES) {
			if (!world.func_175623_d(new BlockPos(x + face[0], y + face[1], z + face[2]))) {
				continue;
			}
			for (int corner = 3; corner < 15; corner += 3) {
				buffer.func_181662_b(x + face[corner], y + face[corner + 1], z + face[corner + 2])
					.func_181669_b(color >> 16 & 255, color >> 8 & 255, color & 255, 255)
					.func_187315_a(face[corner] * 0.5, face[corner + 2] * 0.5).func_187314_a(240, 240).func_181675_d();
			}
			drawn = true;
		}
		return drawn;
	}
}
