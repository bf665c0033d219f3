// Stand-in for the host's class (the client world): only what the project's files name.
package net.minecraft.client.multiplayer;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;

public class WorldClient extends World {
	public WorldClient(IChunkProvider chunkProvider) {
		this.field_73020_y = chunkProvider;
	}

	/** The state in the loaded chunk; air where no chunk is loaded. */
	@Override
	public IBlockState func_180495_p(BlockPos pos) {
		Chunk chunk = field_73020_y.func_186026_b(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
		return chunk == null ? Blocks.field_150350_a.func_176223_P() : chunk.func_186032_a(pos.func_177958_n() & 15, pos.func_177956_o(), pos.func_177952_p() & 15);
	}
}
