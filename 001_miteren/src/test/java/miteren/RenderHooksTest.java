package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.FutureTask;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.ClippingHelperImpl;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.terraingen.BiomeEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

/**
 * The client hooks' rules, called as the patched game calls the hooks: the biome colours, the frustum's
 * bounds, and the frame loop's drift and backlog limits (a real display under Xvfb).
 */
public class RenderHooksTest
{
	static final long MS = 1000000L;

	/** Counts its ticks; each takes sleep milliseconds. */
	static class Game extends Minecraft
	{
		int ticks;
		long sleep;

		@Override
		public void func_71407_l()
		{
			ticks++;
			try
			{
				Thread.sleep(sleep);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	public static class Listener
	{
		@SubscribeEvent
		public void grass(BiomeEvent.GetGrassColor event)
		{
			event.setNewColor(0x123456);
		}
	}

	private static Game game;

	@BeforeClass
	public static void createDisplay() throws Exception
	{
		GlReplayTest.natives();
		// The frame loop keeps the game it first sees; the one other tests made is the game again after.
		Field instance = Minecraft.class.getDeclaredField("field_71432_P");
		instance.setAccessible(true);
		Object before = instance.get(null);
		game = new Game();
		assertSame(game, MinecraftAccess.minecraft);
		instance.set(null, before);
		Display.setDisplayMode(new DisplayMode(16, 16));
		Display.create();
	}

	@AfterClass
	public static void destroy()
	{
		Display.destroy();
	}

	/** The biome west of x 5 and at it, then another one east of it. */
	static IBlockAccess world(final Biome west, final Biome east)
	{
		return (IBlockAccess) Proxy.newProxyInstance(RenderHooksTest.class.getClassLoader(), new Class[] { IBlockAccess.class }, new InvocationHandler()
		{
			@Override
			public Object invoke(Object proxy, Method method, Object[] args)
			{
				return ((BlockPos) args[0]).func_177958_n() > 5 ? east : west;
			}
		});
	}

	static Biome biome(final int grass, int water)
	{
		Biome biome = new Biome()
		{
			@Override
			public int func_180627_b(BlockPos pos)
			{
				return getModdedBiomeGrassColor(grass);
			}
		};
		biome.field_76759_H = water;
		return biome;
	}

	@Test
	public void coloursAverageTheNineBiomesAndAListenerWins()
	{
		Biome a = biome(0x306090, 0x306090), b = biome(0, 0);
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos().func_181079_c(5, 64, 5);
		// six cells of a, three of b, each channel divided by 9
		assertEquals(0x204060, RenderHooks.getAverageGrassColor(world(a, b), pos));
		assertEquals(0x204060, RenderHooks.getAverageWaterColor(world(a, b), pos));
		assertEquals(0x306090, RenderHooks.getAverageWaterColor(world(a, a), pos));
		// the caller's position is left where it was
		assertEquals(5, pos.func_177958_n());

		assertEquals(0x111111, RenderHooks.getGrassColorMultiplier(a, 0x111111));
		MinecraftForge.EVENT_BUS.register(new Listener());
		assertEquals(0x123456, RenderHooks.getGrassColorMultiplier(a, 0x111111));
		assertEquals(0x306090, RenderHooks.getWaterColorMultiplier(a));
	}

	@Test
	public void boxesOutsideTheFrustumBoundsAreCulledBeforeThePlanes()
	{
		ClippingHelperImpl helper = new ClippingHelperImpl();
		// The clip matrix scales x by 1/2 and z by 1/3: the frustum is the box -2..2, -1..1, -3..3.
		helper.field_78554_d = new float[] { 0.5F, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 / 3F, 0, 0, 0, 0, 1 };
		for (float[] plane : helper.field_78557_a)
		{
			plane[3] = 1;
		}
		RenderHooks.updateFrustumBounds(helper);
		assertEquals(-2, helper.FCa0, 1e-6);
		assertEquals(3, helper.FCa5, 1e-6);
		assertEquals(-3, helper.FCa8, 1e-6);
		assertEquals(3, helper.FCa11, 1e-6);

		// every plane passes both boxes: the bounds alone cull the first
		assertFalse(RenderHooks.isBoxInFrustum(helper, 2.5, 0, 0, 3, 1, 1));
		assertTrue(RenderHooks.isBoxInFrustum(helper, 1.5, 0, 0, 3, 1, 1));
		helper.field_78557_a[0] = new float[] { -1, 0, 0, 1 };
		assertFalse(RenderHooks.isBoxInFrustum(helper, 1.5, 0, 0, 1.9, 1, 1));

		// The camera's position goes into the ring with the near centre and the unit view direction.
		RenderHooks.pushFrustumPlane(new Frustum(helper), 7, 8, 9);
		assertEquals(-3, CameraFrame.shared.nearZ, 1e-6);
		assertEquals(1, CameraFrame.shared.dirZ, 1e-6);
		assertEquals(8, CameraFrame.shared.x, 0);
	}

	@Test
	public void frameLoopCorrectsHalfTheDriftWithinItsLimits() throws Exception
	{
		// A scheduled task runs before the ticks.
		FutureTask<Object> task = new FutureTask<Object>(new Runnable()
		{
			@Override
			public void run()
			{
			}
		}, null);
		MinecraftAccess.scheduledTasks.add(task);

		// 30 ms late: the next tick is due 50 ms on less half the drift
		game.ticks = 0;
		MinecraftAccess.tickDrift = 0;
		MinecraftAccess.nextTickTime = 0;
		MinecraftAccess.tickTime = System.nanoTime() - 30 * MS;
		RenderHooks.updateGameLoop(game);
		assertTrue(task.isDone());
		assertTrue(game.ticks >= 1 && MinecraftAccess.tickDrift >= 10 * MS);
		assertEquals(Math.min(MinecraftAccess.tickDrift / 2, 25 * MS), MinecraftAccess.tickTime - MinecraftAccess.nextTickTime);

		// 1 s behind: the drift stops at 100 ms, so each tick is due at most 25 ms early; 21 ticks
		// catch up (one more if the call took over 25 ms before its first tick).
		game.ticks = 0;
		MinecraftAccess.tickDrift = 0;
		MinecraftAccess.nextTickTime = 0;
		MinecraftAccess.tickTime = System.nanoTime() - 1000 * MS;
		RenderHooks.updateGameLoop(game);
		assertTrue(game.ticks + "", game.ticks == 21 || game.ticks == 22);
		assertTrue(MinecraftAccess.tickDrift <= 100 * MS);
		assertEquals(Math.min(MinecraftAccess.tickDrift / 2, 25 * MS), MinecraftAccess.tickTime - MinecraftAccess.nextTickTime);

		// 10 s behind with 30 ms ticks: 200 ms of ticks, then the backlog is cut to 450 ms.
		game.ticks = 0;
		game.sleep = 30;
		MinecraftAccess.nextTickTime = 0;
		MinecraftAccess.tickTime = System.nanoTime() - 10000 * MS;
		RenderHooks.updateGameLoop(game);
		long behind = System.nanoTime() - MinecraftAccess.tickTime;
		game.sleep = 0;
		assertTrue(game.ticks + "", game.ticks == 6 || game.ticks == 7);
		assertTrue(behind / MS + "", behind >= 480 * MS && behind < 700 * MS);
	}
}
