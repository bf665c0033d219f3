package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import miteren.bootstrap.FcBootstrap;
import miteren.launch.LaunchArgs;

import net.minecraft.block.Block;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.culling.ClippingHelperImpl;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.entity.Entity;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.ChunkEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.ContextCapabilities;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GLContext;

/**
 * The chunk renderer. A client world of a few chunks, set on a RenderGlobal, gets its
 * sections built on the worker pool and drawn (under Xvfb); the grid slides with the camera. The
 * GL context is the test thread's, so the GL tests take no timeout (which would run them on another
 * thread); their frame loops are bounded instead.
 */
public class ChunkRendererTest
{
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	static final int RED = 0xFF0000, BLUE = 0x0000FF, GREEN = 0x00FF00;
	final Map<Long, Chunk> chunks = new HashMap<>();
	final WorldClient world = new WorldClient((x, z) -> chunks.get(key(x, z)));
	final RenderGlobal renderGlobal = new RenderGlobal();
	final Frustum frustum = new Frustum(new ClippingHelperImpl());

	@BeforeClass
	public static void context() throws Exception
	{
		if (FcBootstrap.getInstance() == null)
		{
			LaunchArgs args = new LaunchArgs();
			args.args = Arrays.asList("--gameDir", tmp.getRoot().toString());
			FcBootstrap.init(args);
		}
		// WorkerPoolTest, if it ran first in this JVM, shut the pool down: a fresh pool takes over.
		if (WorkerExecutor.state != 0)
		{
			WorkerExecutor.state = 0;
			new WorkerExecutor();
		}
		GlReplayTest.natives();
		new Minecraft().field_71474_y.field_151451_c = 2;
		Display.setDisplayMode(new DisplayMode(64, 64));
		Display.create();
		// The recorders' view of the context, as DisplayCalls.createContext leaves it:
		// renderBlockLayer checks GL errors through them.
		GL.setCapabilities(new GlCapabilities());
		scene();
	}

	/**
	 * The chunk programs (ClientPlatform's sources, made at the first render tick), white block and
	 * light map textures so the vertex colours show as they are, and a camera looking straight down.
	 */
	static void scene()
	{
		new ClientPlatform();
		ClientHooks.onRenderTickStart();
		// White block and light map textures: the vertex colours show as they are.
		for (int unit : new int[] {GL13.GL_TEXTURE1, GL13.GL_TEXTURE0})
		{
			GL13.glActiveTexture(unit);
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, GL11.glGenTextures());
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
			ByteBuffer white = BufferUtils.createByteBuffer(4).put(new byte[] {-1, -1, -1, -1});
			GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, 1, 1, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, (ByteBuffer)white.flip());
		}
		// Looking straight down, 90 degrees wide.
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		// The perspective of glFrustum(-0.1, 0.1, -0.1, 0.1, 0.1, 1000), which has no recorder.
		float near = 0.1F, far = 1000;
		FloatBuffer perspective = BufferUtils.createFloatBuffer(16);
		perspective.put(new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, -(far + near) / (far - near), -1, 0, 0, -2 * far * near / (far - near), 0}).flip();
		GL11.glMultMatrix(perspective);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glRotatef(90, 1, 0, 0);
	}

	@AfterClass
	public static void destroy()
	{
		GL.setCapabilities(null);
		Display.destroy();
	}

	/** Sets what the GL context reports of vertex arrays (GL 3.0, the ARB extension); the old values. */
	static boolean[] vertexArrays(boolean gl30, boolean arb) throws Exception
	{
		ContextCapabilities caps = GLContext.getCapabilities();
		boolean[] old = {caps.OpenGL30, caps.GL_ARB_vertex_array_object};
		Field gl30Field = ContextCapabilities.class.getField("OpenGL30"), arbField = ContextCapabilities.class.getField("GL_ARB_vertex_array_object");
		gl30Field.setAccessible(true);
		arbField.setAccessible(true);
		gl30Field.setBoolean(caps, gl30);
		arbField.setBoolean(caps, arb);
		return old;
	}

	/**
	 * A section is handed to the pool only when the chunks on its four sides are loaded (or lie
	 * outside the grid); neighbours that load later (Forge's chunk events, through ClientEventHandler) let it
	 * through. Without vertex buffers (mode 0).
	 */
	@Test
	public void sectionsWaitForTheirFourNeighbours() throws Exception
	{
		load(0, 0);
		load(1, 0);
		load(0, 1);
		for (int x = 7; x < 9; x++)
			for (int z = 7; z < 9; z++)
				set(x, 64, z, solid(RED));
		OpenGlHelper.field_153214_y = false;
		SectionGrid cache = start(8, 80, 8);
		assertEquals(0, cache.mode);
		int section = ClientHooks.sectionIndex(2, 4, 2, 5, 16);
		assertSame(chunks.get(key(0, 0)), cache.sections[section].chunk);
		for (int n = 0; n < 5; n++)
			frame();
		assertFalse(cache.sections[section].queued);
		assertTrue((cache.lastUpdate[section] & ClientHooks.DIRTY) != 0);
		assertTrue(cache.drawable.isEmpty());

		if (!ModContainerTest.registered(ClientEventHandler.class))
			new ClientEventHandler();
		MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(load(-1, 0)));
		MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(load(0, -1)));
		for (int n = 0; n < 5000 && cache.drawable.isEmpty(); n++)
			frame();
		assertSame(cache.sections[section], cache.drawable.get(0));
		// Mode 0 draws the build's vertices from memory.
		draw(BlockRenderLayer.SOLID, true);
		assertEquals(RED, pixel(32, 32));
	}

	/**
	 * The camera moving one chunk east slides the grid: every kept section moves one cell west,
	 * and the sections that left in the west wrap round to the new eastern column with its chunks.
	 */
	@Test
	public void theGridSlidesAndWrapsWithTheCamera()
	{
		for (int x = -3; x < 4; x++)
			for (int z = -3; z < 4; z++)
				load(x, z);
		OpenGlHelper.field_153214_y = false;
		SectionGrid cache = start(8, 80, 8);
		assertEquals(-2, cache.originX);
		RenderSection[] before = cache.sections.clone();
		frustum.func_78547_a(24, 80, 8);
		ChunkUpdateManager.updateVisibleChunks(renderGlobal, frustum);
		assertEquals(-1, cache.originX);
		assertEquals(-2, cache.originZ);
		for (int z = 0; z < 5; z++)
		{
			for (int x = 0; x < 5; x++)
			{
				for (int y = 0; y < 16; y += 5)
				{
					int i = ClientHooks.sectionIndex(x, y, z, 5, 16);
					RenderSection section = cache.sections[i];
					assertSame(before[ClientHooks.sectionIndex((x + 1) % 5, y, z, 5, 16)], section);
					assertEquals(i, section.index);
					assertSame(chunks.get(key(x - 1, z - 2)), section.chunk);
					assertSame(section.chunk, cache.chunks[ClientHooks.columnIndex(x, z, 5)]);
				}
			}
		}
	}

	/**
	 * The translucent layer is drawn from the farthest section to the nearest: with the depth test
	 * off, the nearer of two glass blocks on the view line is the one seen (mode 4, vertex arrays).
	 */
	@Test
	public void translucentSectionsAreDrawnBackToFront() throws Exception
	{
		for (int x = 0; x < 3; x++)
			for (int z = 0; z < 3; z++)
				load(x, z);
		for (int x = 23; x < 25; x++)
		{
			for (int z = 23; z < 25; z++)
			{
				set(x, 40, z, glass(BLUE));
				set(x, 72, z, glass(GREEN));
			}
		}
		OpenGlHelper.field_153214_y = true;
		boolean[] vertexArrays = vertexArrays(true, true);
		SectionGrid cache = start(24, 80, 24);
		vertexArrays(vertexArrays[0], vertexArrays[1]);
		assertEquals(4, cache.mode);
		for (int n = 0; n < 5000 && (cache.drawable.size() < 2 || cache.outstandingBuilds > 0); n++)
			frame();
		draw(BlockRenderLayer.TRANSLUCENT, false);
		assertEquals(GREEN, pixel(32, 32));
		ChunkUpdateManager.setWorld(renderGlobal, null);
	}

	/** Sets the world on the RenderGlobal with the camera (and its view entity) at x, y, z. */
	SectionGrid start(double x, double y, double z)
	{
		Entity camera = new Entity(world) {};
		camera.field_70165_t = x;
		camera.field_70161_v = z;
		Minecraft.func_71410_x().field_175622_Z = camera;
		for (float[] plane : frustum.field_78552_a.field_78557_a)
			plane[3] = 1;
		frustum.func_78547_a(x, y, z);
		ChunkUpdateManager.setWorld(renderGlobal, world);
		return (SectionGrid)renderGlobal.FCr;
	}

	void frame() throws InterruptedException
	{
		ChunkUpdateManager.updateVisibleChunks(renderGlobal, frustum);
		Thread.sleep(2);
	}

	/** One layer through the RenderGlobal's patched renderBlockLayer, on a cleared frame. */
	void draw(BlockRenderLayer layer, boolean depth)
	{
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
		if (depth)
			GL11.glEnable(GL11.GL_DEPTH_TEST);
		else
			GL11.glDisable(GL11.GL_DEPTH_TEST);
		RenderHooks.renderBlockLayer(renderGlobal, layer, 0, 0, Minecraft.func_71410_x().func_175606_aa());
		assertEquals(GL11.GL_NO_ERROR, GL11.glGetError());
	}

	/** The pixel as RGB (read as the recorders take it, into ints: red in the low byte). */
	static int pixel(int x, int y)
	{
		IntBuffer rgba = BufferUtils.createIntBuffer(1);
		GL11.glReadPixels(x, y, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, rgba);
		int color = rgba.get(0);
		return (color & 255) << 16 | (color >> 8 & 255) << 8 | color >> 16 & 255;
	}

	static long key(int x, int z)
	{
		return (long)x << 32 | z & 0xFFFFFFFFL;
	}

	Chunk load(int x, int z)
	{
		Chunk chunk = new Chunk(world, x, z);
		chunks.put(key(x, z), chunk);
		return chunk;
	}

	void set(int x, int y, int z, IBlockState state)
	{
		ExtendedBlockStorage[] storage = chunks.get(key(x >> 4, z >> 4)).func_76587_i();
		if (storage[y >> 4] == null)
			storage[y >> 4] = new ExtendedBlockStorage(y >> 4 << 4, true);
		storage[y >> 4].func_177484_a(x & 15, y & 15, z & 15, state);
	}

	static IBlockState solid(int color)
	{
		return new Block(null)
		{
			@Override
			public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos)
			{
				return new MapColor(color);
			}
		}.func_176223_P();
	}

	static IBlockState glass(int color)
	{
		return new Block(null)
		{
			@Override
			public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos)
			{
				return new MapColor(color);
			}

			@Override
			public BlockRenderLayer func_180664_m()
			{
				return BlockRenderLayer.TRANSLUCENT;
			}
		}.func_176223_P();
	}
}
