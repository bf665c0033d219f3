package miteren;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.culling.ClippingHelperImpl;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.BlockRenderLayer;

import org.junit.Test;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.PixelFormat;

/**
 * From the launcher's loader: the game's RenderGlobal, patched by the table, gets a client
 * world; frames driven only through the game's renderWorldPass have its sections built on the
 * worker pool, and renderBlockLayer draws them in vertex array mode (mode 4), one vertex array per
 * 16 x 16 chunk area and layer, every GL call recorded on this (the game's) thread and replayed on
 * the GL thread; a block changed and updated is rebuilt; the debug line counts the sections.
 */
public class ChunkRendererPatchTest
{
	@Test
	public void patchedRenderGlobalBuildsAndDrawsItsSections() throws Exception
	{
		GlReplayTest.natives();
		// The job reuses ChunkRendererTest's world helpers, so JUnit is shared with the loader too.
		assertEquals("[4, 1, ff0000 0000ff ff0000 00ff00, true true, C: 2/2/400 D: 2, 0000ff 0000ff ff0000 00ff00, true]", PatchTableTest.runInLaunchersLoader(Patched.class,
			name -> name.startsWith("org.lwjgl.") || name.startsWith("org.apache.logging.") || name.startsWith("org.junit.")).toString());
		GlReplayTest.awaitDisplayDestroyed();
	}

	/**
	 * A game class loads first, as in a launch, so the class-load hooks are up when Job loads and
	 * its LWJGL calls are recorded.
	 */
	public static class Patched implements Callable<List<?>>
	{
		@Override
		public List<?> call() throws Exception
		{
			RenderGlobal.class.getName();
			return Job.run();
		}
	}

	public static class Job
	{
		static List<?> run() throws Exception
		{
			Display.setDisplayMode(new DisplayMode(64, 64));
			Display.create(new PixelFormat());
			try
			{
				return job();
			}
			finally
			{
				Display.destroy();
			}
		}
	}

	static List<Object> job() throws Exception
	{
		List<Object> out = new ArrayList<Object>();
		ChunkRendererTest world = new ChunkRendererTest();
		Minecraft minecraft = new Minecraft();
		minecraft.field_71474_y.field_151451_c = 2;
		ChunkRendererTest.scene();
		for (int x = -2; x < 3; x++)
			for (int z = -1; z < 4; z++)
				world.load(x, z);
		// The patched sections store state ids.
		IBlockState red = ChunkRendererTest.solid(ChunkRendererTest.RED), blue = ChunkRendererTest.solid(ChunkRendererTest.BLUE), glass = ChunkRendererTest.glass(ChunkRendererTest.GREEN);
		Block.field_176229_d.func_148746_a(red, 3101);
		Block.field_176229_d.func_148746_a(blue, 3102);
		Block.field_176229_d.func_148746_a(glass, 3103);
		// A floor across two 16 x 16 chunk areas (x = 0 parts them), blue west and red east, with
		// a glass block on it.
		for (int x = -16; x < 16; x++)
			for (int z = 16; z < 32; z++)
				world.set(x, 64, z, x < 0 ? blue : red);
		world.set(3, 65, 20, glass);

		// The camera 15 blocks above the floor at x = 0, the frame's Frustum at its position.
		EntityPlayer camera = new EntityPlayer(world.world)
		{
			@Override
			public boolean func_175149_v()
			{
				return false;
			}
		};
		camera.field_70163_u = 80;
		camera.field_70161_v = 24;
		minecraft.field_175622_Z = minecraft.field_71439_g = camera;
		for (float[] plane : ClippingHelperImpl.func_78558_a().field_78557_a)
			plane[3] = 1;
		OpenGlHelper.field_153214_y = true;
		RenderGlobal renderGlobal = minecraft.field_71438_f = world.renderGlobal;
		renderGlobal.func_72732_a(world.world);
		// Set to the world it already draws, the RenderGlobal stays filed once for it.
		renderGlobal.func_72732_a(world.world);
		SectionGrid cache = (SectionGrid)renderGlobal.FCr;
		out.add(cache.mode);
		out.add(RenderGlobalRegistry.getRenderGlobals(world.world).size());

		// The frames through the game's renderWorldPass, whose updateChunks call is the update.
		Method renderWorldPass = MiscUtil.findMethod(EntityRenderer.class, "func_175068_a", new Class[] {int.class, float.class, long.class});
		for (int n = 0; n < 5000 && (cache.drawable.size() < 2 || cache.outstandingBuilds > 0); n++)
		{
			renderWorldPass.invoke(minecraft.field_71460_t, 2, 0F, 0L);
			Thread.sleep(2);
		}
		out.add(draw(renderGlobal, camera));
		// A changed block goes through the game's block update to its section's rebuild.
		for (int x = 0; x < 2; x++)
			for (int z = 23; z < 25; z++)
				world.set(x, 64, z, blue);
		int section = ClientHooks.sectionIndex(2, 4, 2, 5, 16);
		boolean built = (cache.lastUpdate[section] & ClientHooks.DIRTY) == 0;
		renderGlobal.func_147585_a(0, 64, 23, 1, 64, 24);
		out.add(built + " " + ((cache.lastUpdate[section] & ClientHooks.DIRTY) != 0));
		for (int n = 0; n < 1000 && draw(renderGlobal, camera).startsWith("ff0000"); n++)
		{
			renderWorldPass.invoke(minecraft.field_71460_t, 2, 0F, 0L);
			Thread.sleep(2);
		}
		out.add(renderGlobal.func_72735_c().substring(0, 15));
		out.add(draw(renderGlobal, camera));
		// The east floor's quads once (none on its west side, against the blue floor, nor on the top
		// under the glass): the first build's were freed when the rebuild was uploaded.
		out.add(cache.renderLists[0][ClientHooks.regionIndex(cache.sections[section], 0)].used == 16 * 16 * 2 + 3 * 16 - 1);
		return out;
	}

	/**
	 * The solid and translucent layers on a cleared frame; the pixels at the middle, 7 blocks
	 * west and east of it, and on the glass.
	 */
	static String draw(RenderGlobal renderGlobal, Entity camera)
	{
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
		GL11.glEnable(GL11.GL_DEPTH_TEST);
		renderGlobal.func_174977_a(BlockRenderLayer.SOLID, 0, 0, camera);
		renderGlobal.func_174977_a(BlockRenderLayer.TRANSLUCENT, 0, 0, camera);
		String pixels = "";
		for (int[] at : new int[][] {{32, 32}, {16, 32}, {48, 32}, {40, 40}})
			pixels += String.format("%06x ", ChunkRendererTest.pixel(at[0], at[1]));
		return pixels.trim();
	}
}
