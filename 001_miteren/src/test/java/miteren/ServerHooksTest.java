package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.collect.HashMultimap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ITickable;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.ChunkProviderServer;

import org.junit.Test;

/**
 * The ServerCompat hooks other than the server loop, one test per hook group.
 */
public class ServerHooksTest {
	static class Tile extends TileEntity {
		Tile(BlockPos pos) {
			field_174879_c = pos;
		}
	}

	static class TickingTile extends Tile implements ITickable {
		int ticks;

		TickingTile(BlockPos pos) {
			super(pos);
		}

		@Override
		public void func_73660_a() {
			++ticks;
		}
	}

	static class ClientWorld extends WorldServer {
		final List<Object> updates = new ArrayList<>();

		ClientWorld(ChunkProviderServer provider) {
			super(provider);
			field_72995_K = true;
		}

		@Override
		public void func_184138_a(BlockPos pos, IBlockState oldState, IBlockState newState, int flags) {
			updates.add(pos);
			updates.add(flags);
		}
	}

	private static Chunk loadChunk(WorldServer world, int x, int z) {
		Chunk chunk = new Chunk(world, x, z);
		world.func_72863_F().field_73244_f.put((long) x & 4294967295L | ((long) z & 4294967295L) << 32, chunk);
		return chunk;
	}

	@Test
	public void tileEntitiesJoinTheWorldListAndTick() {
		WorldServer world = new WorldServer(new ChunkProviderServer());
		Chunk a = loadChunk(world, 0, 0);
		Chunk b = loadChunk(world, 1, 0);
		TickingTile t1 = new TickingTile(new BlockPos(1, 64, 1));
		Tile t2 = new Tile(new BlockPos(2, 64, 2));
		TickingTile t3 = new TickingTile(new BlockPos(17, 64, 1));
		a.func_177434_r().put(t1.func_174877_v(), t1);
		a.func_177434_r().put(t2.func_174877_v(), t2);
		b.func_177434_r().put(t3.func_174877_v(), t3);

		// The world list is a view over every loaded chunk's tile entities.
		List list = ServerCompat.createWorldList(world);
		assertEquals(3, list.size());
		assertTrue(new ArrayList(list).containsAll(Arrays.asList(t1, t2, t3)));
		try {
			list.get(3);
			fail();
		} catch (IndexOutOfBoundsException expected) {
		}
		int chunks = 0;
		for (Iterator it = ServerCompat.getChunkIterator(world); it.hasNext(); it.next()) {
			++chunks;
		}
		assertEquals(2, chunks);

		// Added one by one: the world is set, and only tickables go to the ticking list.
		assertTrue(ServerCompat.isTileEntityValid(world, t1));
		assertTrue(ServerCompat.isTileEntityValid(world, t2));
		assertSame(world, t2.func_145831_w());
		assertEquals(Arrays.asList(t1), world.field_175730_i);

		// While the world ticks its tile entities, new ones wait in the added list.
		world.field_147481_N = true;
		ServerCompat.unloadEntities(world, Arrays.asList(t3, new Tile(new BlockPos(0, 0, 0))));
		assertEquals(Arrays.asList(t3), world.field_147484_a);
		world.field_147481_N = false;
		world.field_175730_i.addAll(world.field_147484_a);

		for (TileEntity te : world.field_175730_i) {
			((ITickable) te).func_73660_a();
		}
		assertEquals(1, t1.ticks);
		assertEquals(1, t3.ticks);
		assertSame(world, t3.func_145831_w());

		// On the client, each added tile entity also gets a block update with flag 2.
		ClientWorld client = new ClientWorld(new ChunkProviderServer());
		ServerCompat.unloadEntities(client, Arrays.asList(t2));
		assertEquals(Arrays.asList(t2.func_174877_v(), 2), client.updates);
	}

	@Test
	public void reentrantDecorationIsReportedAndThrown() {
		ServerCompat.preDecorate(null, null, null, null, 0, 0);
		ServerCompat.postDecorate(null, null, null, null, 0, 0);
		ServerCompat.preDecorate(null, null, null, null, 16, 0);
		try {
			ServerCompat.preDecorate(null, null, null, null, 32, 0);
			fail();
		} catch (IllegalStateException expected) {
			// The earlier start was logged, which empties the record.
			assertTrue(DecoratorGuard.stack.isEmpty());
		} finally {
			ServerCompat.postDecorate(null, null, null, null, 16, 0);
		}
		ServerCompat.preDecorate(null, null, null, null, 48, 0);
		ServerCompat.postDecorate(null, null, null, null, 48, 0);
	}

	@Test
	public void worldUnloadedOnServerTickLeavesTheDimensionMap() {
		WorldServer kept = new WorldServer(new ChunkProviderServer());
		WorldServer unloaded = new WorldServer(new ChunkProviderServer());
		WorldMapHolder.weakWorldMap.put(kept, kept);
		WorldMapHolder.weakWorldMap.put(unloaded, unloaded);
		ServerCompat.onServerTick(1, unloaded, null);
		assertFalse(WorldMapHolder.weakWorldMap.containsKey(unloaded));
		assertTrue(WorldMapHolder.weakWorldMap.containsKey(kept));
		WorldMapHolder.weakWorldMap.remove(kept);
	}

	@Test
	public void threadChecksThrowOffTheirThread() {
		final boolean[] server = {true};
		MiterenModContainer.proxy = new PlatformAccess() {
			@Override
			public EntityPlayer getPlayer() {
				return null;
			}

			@Override
			public boolean isServerThread() {
				return server[0];
			}

			@Override
			public boolean isClientThread() {
				return !server[0];
			}
		};
		try {
			ServerCompat.checkServerThread();
			try {
				ServerCompat.checkClientThread();
				fail();
			} catch (IllegalStateException e) {
				assertTrue(e.getMessage().endsWith(Thread.currentThread().getName()));
			}
			server[0] = false;
			ServerCompat.checkClientThread();
			try {
				ServerCompat.checkServerThread();
				fail();
			} catch (IllegalStateException expected) {
			}
		} finally {
			MiterenModContainer.proxy = null;
		}
	}

	@Test
	public void mathAndSmallHooks() {
		for (double v : new double[] {-30, -1, -0.4, 0, 0.25, 1, 2, 1e6}) {
			assertEquals(Math.atan(v), ServerCompat.arcTan(v), 5e-4);
		}
		for (double[] p : new double[][] {{1, 1}, {1, -1}, {-1, -1}, {-2, 0.5}, {0.1, -3}, {3, 0}}) {
			assertEquals(Math.atan2(p[0], p[1]), ServerCompat.arcTan2(p[0], p[1]), 5e-4);
		}
		HashMultimap map = HashMultimap.create();
		assertTrue(ServerCompat.multimapHasEntry(map, "k", "v"));
		assertFalse(ServerCompat.multimapHasEntry(map, "k", "v"));

		// A failing chunk lookup still gives a difficulty.
		WorldServer world = new WorldServer(new ChunkProviderServer() {
			@Override
			public Chunk func_186026_b(int x, int z) {
				throw new IllegalStateException();
			}
		});
		assertNotNull(ServerCompat.getDifficulty(world, new BlockPos(5, 64, 5)));
	}
}
