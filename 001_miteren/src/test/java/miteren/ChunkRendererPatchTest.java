package miteren;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.entity.Entity;
import net.minecraft.util.BlockRenderLayer;

import org.junit.Test;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.PixelFormat;

/**
 * Job 20 from the launcher's loader: the game's RenderGlobal, patched by the table, gets a client
 * world; the one chunk whose four neighbours are loaded has its sections built on the worker pool
 * and drawn by renderBlockLayer in vertex buffer mode (on a context reporting no vertex arrays),
 * every GL call recorded on this (the game's) thread and replayed on the GL thread; a block changed
 * and updated is rebuilt; the debug line counts the sections.
 */
public class ChunkRendererPatchTest
{
	@Test
	public void patchedRenderGlobalBuildsAndDrawsItsSections() throws Exception
	{
		GlReplayTest.natives();
		// The job reuses ChunkRendererTest's world helpers, so JUnit is shared with the loader too.
		assertEquals("[3, ff0000, true true, C: 1/1/400 D: 2, ff, true]", PatchTableTest.runInLaunchersLoader(Patched.class,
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
		new Minecraft().field_71474_y.field_151451_c = 2;
		ChunkRendererTest.scene();
		for (int x = 0; x < 3; x++)
			for (int z = 0; z < 3; z++)
				world.load(x, z);
		// The patched sections store state ids.
		IBlockState red = ChunkRendererTest.solid(ChunkRendererTest.RED), blue = ChunkRendererTest.solid(ChunkRendererTest.BLUE);
		Block.field_176229_d.func_148746_a(red, 3101);
		Block.field_176229_d.func_148746_a(blue, 3102);
		for (int x = 16; x < 32; x++)
			for (int z = 16; z < 32; z++)
				world.set(x, 64, z, red);

		Entity camera = new Entity(world.world) {};
		camera.field_70165_t = camera.field_70161_v = 24;
		Minecraft.func_71410_x().field_175622_Z = camera;
		for (float[] plane : world.frustum.field_78552_a.field_78557_a)
			plane[3] = 1;
		world.frustum.func_78547_a(24, 80, 24);
		OpenGlHelper.field_153214_y = true;
		boolean[] vertexArrays = ChunkRendererTest.vertexArrays(false, false);
		RenderGlobal renderGlobal = world.renderGlobal;
		renderGlobal.func_72732_a(world.world);
		ChunkRendererTest.vertexArrays(vertexArrays[0], vertexArrays[1]);
		ChunkColumnCache cache = (ChunkColumnCache)renderGlobal.FCr;
		out.add(cache.mode);

		// The frame update (the updateChunks call site has no entry) and the solid layer.
		for (int n = 0; n < 5000 && cache.tileEntities.isEmpty(); n++)
		{
			RenderHooks.setFrustumCamera(renderGlobal, 0, world.frustum);
			Thread.sleep(2);
		}
		out.add(Integer.toHexString(draw(renderGlobal, camera)));
		// A changed block goes through the game's block update to its section's rebuild.
		world.set(24, 64, 24, blue);
		world.set(23, 64, 23, blue);
		world.set(23, 64, 24, blue);
		world.set(24, 64, 23, blue);
		int section = ClientHooks.sectionIndex(2, 4, 2, 5, 16);
		boolean built = (cache.lastUpdate[section] & ClientHooks.DIRTY) == 0;
		renderGlobal.func_147585_a(23, 64, 23, 24, 64, 24);
		out.add(built + " " + ((cache.lastUpdate[section] & ClientHooks.DIRTY) != 0));
		for (int n = 0; n < 1000 && draw(renderGlobal, camera) != ChunkRendererTest.BLUE; n++)
		{
			RenderHooks.setFrustumCamera(renderGlobal, 0, world.frustum);
			Thread.sleep(2);
		}
		out.add(renderGlobal.func_72735_c().substring(0, 15));
		out.add(Integer.toHexString(draw(renderGlobal, camera)));
		// The floor's quads once: the first build's were freed when the rebuild was uploaded.
		out.add(cache.renderLists[0][0].used == 16 * 16 * 2 + 4 * 16);
		return out;
	}

	static int draw(RenderGlobal renderGlobal, Entity camera)
	{
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
		GL11.glEnable(GL11.GL_DEPTH_TEST);
		renderGlobal.func_174977_a(BlockRenderLayer.SOLID, 0, 0, camera);
		return ChunkRendererTest.pixel(32, 32);
	}
}
