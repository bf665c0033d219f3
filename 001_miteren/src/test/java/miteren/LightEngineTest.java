package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

import org.junit.Before;
import org.junit.Test;

/**
 * The light engine and height maps, in a stand-in world of 3 × 3 chunks (chunk x and z 0
 * to 2) with the two lowest sections present.
 */
public class LightEngineTest
{
	/** A block with a fixed light value and opacity. */
	static final class TestBlock extends Block
	{
		final int light, opacity;

		TestBlock(int light, int opacity)
		{
			super(null);
			this.light = light;
			this.opacity = opacity;
		}

		@Override
		public int getLightValue(IBlockState state, IBlockAccess world, BlockPos pos)
		{
			return light;
		}

		@Override
		public int getLightOpacity(IBlockState state, IBlockAccess world, BlockPos pos)
		{
			return opacity;
		}
	}

	static final IBlockState LAMP = new TestBlock(15, 0).func_176223_P();
	static final IBlockState STONE = new TestBlock(0, 255).func_176223_P();
	static final IBlockState WATER = new TestBlock(0, 3).func_176223_P();
	static final IBlockState AIR = Blocks.field_150350_a.func_176223_P();

	static
	{
		// The chunk sections store state ids, so the states are registered first.
		Block.field_176229_d.func_148746_a(AIR, 0);
		Block.field_176229_d.func_148746_a(LAMP, 3001);
		Block.field_176229_d.func_148746_a(STONE, 3002);
		Block.field_176229_d.func_148746_a(WATER, 3003);
	}

	final Chunk[] chunks = new Chunk[9];
	World world;

	@Before
	public void makeWorld()
	{
		world = new World()
		{
			{
				field_73020_y = (x, z) -> x >= 0 && x < 3 && z >= 0 && z < 3 ? chunks[x * 3 + z] : null;
			}
		};
		for (int i = 0; i < 9; ++i)
		{
			Chunk chunk = chunks[i] = new Chunk(world, i / 3, i % 3);
			for (int s = 0; s < 2; ++s)
				chunk.func_76587_i()[s] = section(s);
			chunk.func_177446_d(true);
			chunk.func_177421_e(true);
		}
	}

	/**
	 * A section whose state container is the core's, as the patched section constructor makes it.
	 */
	static ExtendedBlockStorage section(int index)
	{
		ExtendedBlockStorage ebs = new ExtendedBlockStorage(index << 4, true);
		try
		{
			java.lang.reflect.Field data = ExtendedBlockStorage.class.getDeclaredField("field_177488_d");
			data.setAccessible(true);
			data.set(ebs, ServerCompat.createStateContainer(ebs));
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
		return ebs;
	}

	Chunk chunkAt(int x, int z)
	{
		return chunks[(x >> 4) * 3 + (z >> 4)];
	}

	void set(int x, int y, int z, IBlockState state)
	{
		chunkAt(x, z).func_76587_i()[y >> 4].func_177484_a(x & 15, y & 15, z & 15, state);
	}

	int blockLight(int x, int y, int z)
	{
		return chunkAt(x, z).func_76587_i()[y >> 4].func_76674_d(x & 15, y & 15, z & 15);
	}

	int skyLight(int x, int y, int z)
	{
		return chunkAt(x, z).func_76587_i()[y >> 4].func_76670_c(x & 15, y & 15, z & 15);
	}

	boolean check(int x, int y, int z)
	{
		return ServerCompat.checkLight(world, EnumSkyBlock.BLOCK, new BlockPos(x, y, z));
	}

	@Test
	public void blockLightSpreadsAcrossChunksAndAroundOpaqueBlocks()
	{
		// A lamp just inside chunk 1, 1: its light reaches into chunk 0, 1 and falls by one a block.
		set(16, 10, 20, LAMP);
		assertTrue(check(16, 10, 20));
		assertEquals(15, blockLight(16, 10, 20));
		assertEquals(14, blockLight(15, 10, 20));
		assertEquals(12, blockLight(13, 10, 20));
		assertEquals(9, blockLight(16, 10, 26));
		assertEquals(10, blockLight(14, 13, 20));
		assertEquals(1, blockLight(2, 10, 20));
		assertEquals(0, blockLight(1, 10, 20));

		// A stone block in the way: it gets no light, and the blocks behind it are reached around it.
		set(14, 10, 20, STONE);
		check(14, 10, 20);
		assertEquals(0, blockLight(14, 10, 20));
		assertEquals(10, blockLight(13, 10, 20));
		assertEquals(12, blockLight(14, 11, 20));

		// Water costs 3 per block instead of 1.
		set(16, 10, 21, WATER);
		check(16, 10, 21);
		assertEquals(12, blockLight(16, 10, 21));
		assertEquals(11, blockLight(16, 10, 22));

		// Taking the lamp away darkens everything it lit, on both sides of the border.
		set(16, 10, 20, AIR);
		assertTrue(check(16, 10, 20));
		for (int x = 0; x < 48; ++x)
			for (int y = 0; y < 32; ++y)
				assertEquals(x + "," + y, 0, blockLight(x, y, 20));
		assertEquals(0, blockLight(16, 10, 21));
		assertFalse(check(16, 10, 20));
	}

	@Test
	public void recalculateFillsSkyLightFromTheHeightMap()
	{
		// A stone roof over 5 × 5 columns of chunk 1, 1 at y 6.
		Chunk chunk = chunks[4];
		for (int x = 18; x < 23; ++x)
			for (int z = 18; z < 23; ++z)
				set(x, 6, z, STONE);
		chunk.func_177421_e(false);
		ServerCompat.prepareChunk(chunk);
		assertEquals(7, chunk.func_76611_b(4, 4));
		assertEquals(0, chunk.func_76611_b(0, 0));

		ServerCompat.recalculateLight(chunk);
		assertTrue(chunk.func_177423_u());
		assertFalse(ServerCompat.isChunkReady(chunk));
		assertEquals(15, skyLight(20, 7, 20));
		assertEquals(15, skyLight(17, 3, 20));
		assertEquals(0, skyLight(20, 6, 20));
		// Under the roof the light comes in from the sides, one less per block.
		assertEquals(14, skyLight(18, 5, 20));
		assertEquals(12, skyLight(20, 5, 20));
		assertEquals(13, skyLight(20, 0, 19));

		// The border pass clears the pending flag; a ticked chunk is then ready.
		ServerCompat.setChunkFlag(chunk, true);
		chunk.func_150804_b(false);
		assertTrue(ServerCompat.isChunkReady(chunk));
	}

	@Test
	public void validateHeightMapRebuildsABrokenMap()
	{
		Chunk chunk = chunks[4];
		set(20, 9, 20, STONE);
		ServerCompat.prepareChunk(chunk);
		assertEquals(10, chunk.func_76611_b(4, 4));
		int[] good = chunk.func_177445_q().clone();

		chunk.func_177445_q()[4 << 4 | 4] = 300;
		chunk.func_177445_q()[0] = -7;
		FcCore.validateHeightMap(chunk);
		assertEquals(java.util.Arrays.toString(good), java.util.Arrays.toString(chunk.func_177445_q()));
		assertFalse(chunk.func_177423_u());

		// A valid map is left alone.
		chunk.func_177421_e(true);
		FcCore.validateHeightMap(chunk);
		assertTrue(chunk.func_177423_u());
	}
}
