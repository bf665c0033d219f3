/*
 * Exposes a 3 × 3 grid of chunks around one centre chunk as an IBlockAccess. Block state reads go
 * through FcCore.getBlockState with this view, and the air check is built on them. The other
 * queries are forwarded to the centre chunk's world. EMPTY_CHUNK is one placeholder chunk, created
 * once when the class loads.
 */
package miteren;

import net.minecraft.block.state.IBlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.WorldType;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;

public final class ChunkBlockAccess implements IBlockAccess {

    public final int width;
    public static final Chunk EMPTY_CHUNK;
    public final Chunk[] chunks;
    public final World world;
    public final int minX;
    public final int minZ;

    public final TileEntity func_175625_s(final BlockPos pos) {
        return this.world.func_175625_s(pos);
    }

    public final WorldType func_175624_G() {
        return this.world.func_175624_G();
    }

    public final boolean isSideSolid(final BlockPos pos,
                                     final EnumFacing side,
                                     final boolean _default) {
        return this.world.isSideSolid(pos, side, _default);
    }

    public final boolean func_175623_d(final BlockPos pos) {
        // Reads the state through this view rather than the world, then asks that state's block
        // whether it is air at pos.
        final IBlockState state = func_180495_p(pos);
        return state.func_177230_c().isAir(state, this, pos);
    }

    public final IBlockState func_180495_p(final BlockPos pos) {
        return FcCore.getBlockState(this, pos.func_177958_n(),
                pos.func_177956_o(), pos.func_177952_p());
    }

    public final int func_175626_b(final BlockPos pos,
                                   final int lightValue) {
        return this.world.func_175626_b(pos, lightValue);
    }

    public final Biome func_180494_b(final BlockPos pos) {
        return this.world.func_180494_b(pos);
    }

    public final int func_175627_a(final BlockPos pos,
                                   final EnumFacing direction) {
        return this.world.func_175627_a(pos, direction);
    }

    public ChunkBlockAccess(final Chunk centre) {
        this.world = centre.func_177412_p();
        // Example: a centre chunk at (5, 7) gives minX 4 and minZ 6, so the grid spans chunk x 4
        // to 6 and z 6 to 8.
        this.minX = centre.field_76635_g - 1;
        this.minZ = centre.field_76647_h - 1;
        // width is 3, so chunks holds 3 × 3 = 9 entries.
        this.width = 3;
        this.chunks = new Chunk[9];
        // minX, minZ and width are all assigned before this call, which receives this. The
        // constructor fills only the centre entry; the other eight stay null.
        this.chunks[FcCore.getNeighbourIndex(this,
                centre.field_76635_g, centre.field_76647_h)
        ] = centre;
    }

    static {
        // Built from a chunk with a null world at (0, 0) and passed through
        // FcUtils.makePlaceholder.
        EMPTY_CHUNK =
                (Chunk) FcUtils.makePlaceholder(new Chunk((World) null, 0, 0));
    }

}
