package miteren;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.culling.ClippingHelperImpl;
import net.minecraft.client.renderer.culling.ICamera;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Timer;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.biome.BiomeColorHelper;
import net.minecraftforge.common.MinecraftForge;

import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.PixelFormat;

/**
 * The client classes come out of the launcher's loader patched by the table boot registers,
 * and, called as the game calls them, reach the render hooks; their GL calls go through the
 * recorders to a real context under Xvfb.
 */
public class ClientPatchTest
{
	/**
	 * Runs inside the launcher's loader. A game class loads first, as in a launch, so the class-load
	 * hooks are up when Calls loads (and its LWJGL calls go to the recorders).
	 */
	public static class Job implements Callable<List<Object>>
	{
		@Override
		public List<Object> call() throws Exception
		{
			Minecraft.class.getName();
			return new Calls().call();
		}
	}

	public static class Calls
	{
		public List<Object> call() throws Exception
		{
			List<Object> out = new ArrayList<Object>();
			RenderHooksTest.Game game = new RenderHooksTest.Game();
			Display.setDisplayMode(new DisplayMode(64, 32));
			Display.create(new PixelFormat());

			GlStateManager.func_179147_l();
			out.add(GL11.glIsEnabled(GL11.GL_BLEND));
			GlStateManager.func_179084_k();
			out.add(GL11.glIsEnabled(GL11.GL_BLEND));
			GlStateManager.func_179102_b(12.5F);
			out.add(GL11.glGetFloat(GL11.GL_FOG_START));

			IBlockAccess world = RenderHooksTest.world(RenderHooksTest.biome(0x306090, 0), RenderHooksTest.biome(0, 0));
			out.add(Integer.toHexString(BiomeColorHelper.func_180286_a(world, new BlockPos(5, 64, 5))));
			MinecraftForge.EVENT_BUS.register(new RenderHooksTest.Listener());
			out.add(Integer.toHexString(BiomeColorHelper.func_180286_a(world, new BlockPos(5, 64, 5))));

			// A half-height block shows its top whatever lies above it.
			Block slab = new Block()
			{
				@Override
				public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos)
				{
					return new AxisAlignedBB(0, 0, 0, 1, 0.5, 1);
				}
			};
			out.add(slab.func_176225_a(slab.func_176223_P(), world, new BlockPos(5, 64, 5), EnumFacing.UP));

			// the frustum of the box -2..2, -1..1, -3..3, its planes passing everything
			ClippingHelperImpl helper = new ClippingHelperImpl();
			helper.field_78554_d = new float[] { 0.5F, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 / 3F, 0, 0, 0, 0, 1 };
			for (float[] plane : helper.field_78557_a)
			{
				plane[3] = 1;
			}
			helper.func_78560_b();
			out.add(helper.func_78553_a(2.5, 0, 0, 3, 1, 1) + " " + helper.func_78553_a(1.5, 0, 0, 3, 1, 1));

			// The first timer update runs a tick; the frame loop runs the next once 50 ms have passed.
			Field timer = Minecraft.class.getDeclaredField("field_71428_T");
			timer.setAccessible(true);
			((Timer) timer.get(game)).func_74275_a();
			out.add(game.ticks);
			Thread.sleep(60);
			game.func_175601_h();
			out.add(game.ticks > 1);

			Method init = Minecraft.class.getDeclaredMethod("func_71384_a");
			init.setAccessible(true);
			init.invoke(game);
			FontRenderer font = game.field_71466_p;
			out.add(font.getClass().getSimpleName());
			Arrays.fill(font.field_78286_d, 6);
			GL11.glMatrixMode(GL11.GL_PROJECTION);
			GL11.glOrtho(0, 64, 32, 0, -1, 1);
			GL11.glDisable(GL11.GL_TEXTURE_2D);
			GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
			font.func_175065_a("A", 2, 2, 0xFFFFFF, false);
			IntBuffer rgba = BufferUtils.createIntBuffer(64 * 32);
			GL11.glReadPixels(0, 0, 64, 32, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, rgba);
			// the red of a glyph pixel and of a pixel beside the glyph (y counted from the bottom)
			out.add(rgba.get(25 * 64 + 4) & 255);
			out.add(rgba.get(25 * 64 + 12) & 255);

			// The world's entities through the patched RenderGlobal: a bar for each one drawn, the
			// one behind the viewer (looking along -z) left out, and the F3 line counting them.
			Field manager = Minecraft.class.getDeclaredField("field_175616_W");
			manager.setAccessible(true);
			manager.set(game, new RenderManager()
			{
				@Override
				public boolean func_178635_a(Entity entity, ICamera camera, double x, double y, double z)
				{
					return entity.field_70161_v < z;
				}

				@Override
				public void func_188388_a(Entity entity, float partialTicks, boolean debug)
				{
					float x = (float) entity.field_70165_t;
					GL11.glBegin(GL11.GL_QUADS);
					GL11.glVertex2f(x, 8);
					GL11.glVertex2f(x + 4, 8);
					GL11.glVertex2f(x + 4, 24);
					GL11.glVertex2f(x, 24);
					GL11.glEnd();
				}
			});
			RenderGlobal renderGlobal = new RenderGlobal();
			renderGlobal.field_72769_h = new WorldClient(null);
			renderGlobal.FCr = new SectionGrid(0, 1, (byte) 0);
			Entity viewer = new Entity(renderGlobal.field_72769_h) {};
			viewer.field_70161_v = 10;
			for (int x = 10; x < 64; x += 20)
			{
				Entity entity = new Entity(renderGlobal.field_72769_h) {};
				entity.field_70165_t = x;
				entity.field_70161_v = x == 30 ? 20 : 0;
				renderGlobal.field_72769_h.field_72996_f.add(entity);
			}
			GL11.glMatrixMode(GL11.GL_MODELVIEW);
			GL11.glLoadIdentity();
			GL11.glColor3f(1, 1, 1);
			GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
			renderGlobal.func_180446_a(viewer, null, 0);
			GL11.glReadPixels(0, 0, 64, 32, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, rgba);
			out.add((rgba.get(16 * 64 + 12) & 255) + " " + (rgba.get(16 * 64 + 32) & 255) + " " + (rgba.get(16 * 64 + 52) & 255));
			out.add(renderGlobal.func_72723_d());
			GL11.glGetError();
			Display.destroy();
			return out;
		}
	}

	@Test
	public void clientClassesReachTheRenderHooks() throws Exception
	{
		GlReplayTest.natives();
		assertEquals("[true, false, 12.5, 204060, 123456, true, false true, 1, true, GlyphFontRenderer, 255, 0, 255 0 255, E: 2/3, B: 1, I: 0]",
				PatchTableTest.runInLaunchersLoader(Job.class).toString());
	}
}
