package miteren;

import java.awt.Point;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import net.minecraft.block.Block;
import net.minecraft.block.BlockLiquid;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.chunk.Chunk;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

/**
 * Hooks the patched client code calls, grouped by area. An instance is an atlas's frame copy: the
 * texels of its animated sprites' region, which the animation uploads write into.
 */

public class ClientHooks
{
	// ---- start-up: the shader flag buffer and the handles BootstrapState stamps

	static LongBitSet buffer;
	static boolean installed;

	/**
	 * The handle with the given number; the numbers are the stamps themselves.
	 */
	public static long lookupHandle(int id)
	{
		return id;
	}

	public static void registerBuffer(LongBitSet flags)
	{
		buffer = flags;
	}

	/**
	 * Puts the client hooks in place with the shader flag buffer, once.
	 */
	public static void install(LongBitSet flags)
	{
		buffer = flags;
		installed = true;
	}

	// ---- shaders and the hooks ho calls (gated off by FeatureFlags until the chunk renderer is in)

	/** The chunk shaders' sources, as ClientPlatform passes them. */
	static String vertexShader, solidShader, alphaShader, blendShader;

	public static void setShaderSources(String vertex, String solid, String alpha, String blend)
	{
		vertexShader = vertex;
		solidShader = solid;
		alphaShader = alpha;
		blendShader = blend;
	}

	/** Placeholder: the frame start belongs to the chunk renderer, not in the build yet. */
	public static void onRenderTickStart()
	{
	}

	/** Placeholder: the chunk renderer that tracks loaded chunks is not in the build yet. */
	public static void trackChunk(Chunk chunk, boolean unload)
	{
	}

	// ---- side culling (RenderHooks.shouldSideRender, shouldRenderLiquidSide) and the frame loop

	/**
	 * Whether the face on side shows whatever the neighbour is: the block's box stops short of
	 * that side of its cell.
	 */
	public static boolean sideVisible(Block block, IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side)
	{
		AxisAlignedBB box = state.func_185900_c(world, pos);
		switch (side)
		{
			case DOWN: return box.field_72338_b > 0.0D;
			case UP: return box.field_72337_e < 1.0D;
			case NORTH: return box.field_72339_c > 0.0D;
			case SOUTH: return box.field_72334_f < 1.0D;
			case WEST: return box.field_72340_a > 0.0D;
			default: return box.field_72336_d < 1.0D;
		}
	}

	/**
	 * A liquid hides its faces towards the same liquid, always shows its top, and otherwise
	 * follows the block rule.
	 */
	public static boolean liquidSideVisible(BlockLiquid block, IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side)
	{
		BlockPos neighbour = pos.func_177972_a(side);
		IBlockState next = world.func_180495_p(neighbour);
		if (next.func_185904_a() == block.func_149688_o(state))
		{
			return false;
		}
		return side == EnumFacing.UP || sideVisible(block, state, world, pos, side)
			|| !next.doesSideBlockRendering(world, neighbour, side.func_176734_d());
	}

	/**
	 * Runs the tasks other threads scheduled on the game thread, as the game does before its
	 * ticks; a failing task is logged.
	 */
	public static void prepareTimer()
	{
		synchronized (MinecraftAccess.scheduledTasks)
		{
			while (!MinecraftAccess.scheduledTasks.isEmpty())
			{
				FutureTask task = (FutureTask) MinecraftAccess.scheduledTasks.poll();
				task.run();
				try
				{
					task.get();
				}
				catch (ExecutionException | InterruptedException e)
				{
					MinecraftAccess.logger.fatal("Error executing task", e);
				}
			}
		}
	}

	// ---- GL name pools (BufferConstants): texture names in smallPool, display lists in vertexPool

	/**
	 * One texture name from the pool, refilled with 32 names when empty.
	 */
	public static int next()
	{
		if (FcUtils.length(BufferConstants.smallPool) == 0) reserve(32);
		return FcUtils.allocateRange(BufferConstants.smallPool, 0, 1);
	}

	/**
	 * Generates count texture names on the GL thread and adds them to the pool.
	 */
	public static void reserve(int count)
	{
		IntBuffer names = BufferUtils.createIntBuffer(count);
		GL11Recorder.genTextures(names);
		for (int i = 0; i < count; i++)
		{
			FcUtils.addRange(BufferConstants.smallPool, names.get(i), 1);
		}
	}

	/**
	 * One display list id from the pool, refilled with 64 ids when empty.
	 */
	public static int allocateOne()
	{
		if (FcUtils.length(BufferConstants.vertexPool) == 0) allocate(64);
		return FcUtils.allocateRange(BufferConstants.vertexPool, 0, 1);
	}

	/**
	 * Generates count consecutive display lists and adds their ids to the pool.
	 */
	public static void allocate(int count)
	{
		int first = GL11Recorder.genLists(count);
		if (first == 0) throw new IllegalStateException("glGenLists gave no lists");
		FcUtils.addRange(BufferConstants.vertexPool, first, count);
	}

	// ---- texture atlases: the frame copy (an instance), the stitcher (RegionState) and the uploads

	/** The atlas's second texture, which buffered uploads mirror into; -1 while it has none. */
	public int glTextureId = -1;
	/** Per mip level, the animated region's texels (regionState.limit by regionState.count at level 0). */
	public final int[][] frameData;
	/** The animated sprites' packing. */
	public final RegionState regionState;
	/** Where the animated region lies in the atlas. */
	public final Point origin;
	/** Set when an upload changed frameData since it last went to the atlas. */
	public boolean dirty;
	/** The atlas's size. */
	public final int width, height;

	public ClientHooks(int width, int height, RegionState regionState, Point origin, int[][] frameData)
	{
		this.width = width;
		this.height = height;
		this.regionState = regionState;
		this.origin = origin;
		this.frameData = frameData;
	}

	private static final Field framesTextureData = FcUtils.getField(TextureAtlasSprite.class, "field_110976_a", true);

	/**
	 * The GL extension names of the current context.
	 */
	public static Set<String> glExtensions()
	{
		Set<String> names = new HashSet<String>();
		for (String name : GL11.glGetString(GL11.GL_EXTENSIONS).split(" "))
		{
			if (!name.isEmpty()) names.add(name);
		}
		return names;
	}

	/**
	 * Storage for levels 0..level of the texture, each half the size of the one above; leaves it bound.
	 */
	public static void allocateTexture(int id, int level, int width, int height)
	{
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_MAX_LEVEL, level);
		GL11.glTexParameterf(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_MIN_LOD, 0.0F);
		GL11.glTexParameterf(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_MAX_LOD, level);
		for (int i = 0; i <= level; ++i)
		{
			GL11.glTexImage2D(GL11.GL_TEXTURE_2D, i, GL11.GL_RGBA, width >> i, height >> i, 0, GL12.GL_BGRA,
				GL12.GL_UNSIGNED_INT_8_8_8_8_REV, (IntBuffer) null);
		}
	}

	/**
	 * The atlas's second texture, the atlas's size with the frame copy's mip levels.
	 */
	public static void allocateEntry(ClientHooks entry)
	{
		entry.glTextureId = GL11.glGenTextures();
		allocateTexture(entry.glTextureId, entry.frameData.length - 1, entry.width, entry.height);
	}

	/**
	 * Copies each mip level of data (width by height at level 0) into frames (dstWidth by dstHeight)
	 * at x, y; every size and place halves with each level. Rows past the frames are left out.
	 */
	public static void uploadFrames(int[][] data, int[][] frames, int x, int y, int width, int height, int dstWidth, int dstHeight)
	{
		for (int level = 0; level < data.length && level < frames.length; ++level)
		{
			int w = width >> level, dw = dstWidth >> level, dx = x >> level, dy = y >> level;
			for (int row = 0; row < height >> level && dy + row < dstHeight >> level; ++row)
			{
				System.arraycopy(data[level], row * w, frames[level], (dy + row) * dw + dx, w);
			}
		}
	}

	/**
	 * Loads each sprite's frames from the atlas's resources and makes its mip levels; the sprites
	 * that fail are logged and returned.
	 */
	public static Set<TextureAtlasSprite> stitchFrames(TextureMap atlas, IResourceManager resourceManager, int mipLevel, List<TextureAtlasSprite> sprites)
	{
		Set<TextureAtlasSprite> failed = new HashSet<TextureAtlasSprite>();
		for (TextureAtlasSprite sprite : sprites)
		{
			ResourceLocation name = new ResourceLocation(sprite.func_94215_i());
			ResourceLocation location = new ResourceLocation(name.func_110624_b(), atlas.field_94254_c + "/" + name.func_110623_a() + ".png");
			try (IResource resource = resourceManager.func_110536_a(location))
			{
				sprite.func_188539_a(resource, mipLevel + 1);
				sprite.func_147963_d(mipLevel);
			}
			catch (IOException | RuntimeException e)
			{
				MiscUtil.logError(LogTags.TEXTURE, "Using missing texture, unable to load %s: %s", location, e);
				failed.add(sprite);
			}
		}
		return failed;
	}

	/**
	 * Packs the sprites, in their order, into the region; each one's place goes into its lookup.
	 */
	public static void fillRegion(RegionState region, List<TextureAtlasSprite> sprites)
	{
		for (TextureAtlasSprite sprite : sprites)
		{
			region.lookup.put(sprite, place(region, sprite.func_94211_a(), sprite.func_94216_b()));
		}
	}

	/**
	 * Packs the whole of the packed region into the region as one block and takes over its sprites
	 * at their places in the region; returns where the block lies (0, 0 for an empty one).
	 */
	public static Point packRegion(RegionState region, RegionState packed)
	{
		if (packed.lookup.isEmpty()) return new Point();
		Point origin = place(region, packed.limit, packed.count);
		for (Map.Entry<TextureAtlasSprite, Point> entry : packed.lookup.entrySet())
		{
			region.lookup.put(entry.getKey(), new Point(origin.x + entry.getValue().x, origin.y + entry.getValue().y));
		}
		return origin;
	}

	/**
	 * A place for a width by height block (rounded up to the region's alignment): on the first
	 * shelf (sortedMap: top row to {height, next free column}) that is tall enough and has room,
	 * else on a new shelf at the cursor; else the region doubles its narrower side (the width when
	 * even) up to the slot size.
	 */
	private static Point place(RegionState region, int width, int height)
	{
		int w = MiscUtil.ceilDiv(width, region.size) * region.size, h = MiscUtil.ceilDiv(height, region.size) * region.size;
		while (true)
		{
			for (Map.Entry<Integer, int[]> shelf : region.sortedMap.entrySet())
			{
				if (h <= shelf.getValue()[0] && shelf.getValue()[1] + w <= region.limit)
				{
					shelf.getValue()[1] += w;
					return new Point(shelf.getValue()[1] - w, shelf.getKey());
				}
			}
			if (w <= region.limit && region.cursor + h <= region.count)
			{
				region.sortedMap.put(region.cursor, new int[] {h, w});
				region.cursor += h;
				return new Point(0, region.cursor - h);
			}
			boolean wider = w > region.limit || region.limit <= region.count;
			if (wider ? region.limit >= region.slot : region.count >= region.slot) wider = !wider;
			if ((wider ? region.limit : region.count) >= region.slot)
			{
				throw new IllegalStateException("Unable to fit " + width + "x" + height + " into " + region.slot + "x" + region.slot);
			}
			if (wider) region.limit = region.limit == 0 ? region.size : region.limit * 2;
			else region.count = region.count == 0 ? region.size : region.count * 2;
		}
	}

	/**
	 * The frame copy of the packed region at the given place in the atlas: each level holds the
	 * first frame of each of its sprites.
	 */
	public static int[][] buildFrameData(Point origin, int mipLevel, RegionState atlas, RegionState packed)
	{
		int[][] frames = new int[mipLevel + 1][];
		for (int level = 0; level <= mipLevel; ++level)
		{
			frames[level] = new int[(packed.limit >> level) * (packed.count >> level)];
		}
		for (TextureAtlasSprite s : packed.lookup.keySet())
		{
			Point at = atlas.lookup.get(s);
			uploadFrames(getFrameList(s).get(0), frames, at.x - origin.x, at.y - origin.y, s.func_94211_a(), s.func_94216_b(), packed.limit, packed.count);
		}
		return frames;
	}

	/**
	 * The sprite's frames, each its mip levels.
	 */
	public static List<int[][]> getFrameList(TextureAtlasSprite sprite)
	{
		return (List<int[][]>) MiscUtil.getFieldValue(framesTextureData, sprite);
	}

	/**
	 * The region's largest side: the largest power of two not above the requested size (atlas
	 * sides are powers of two).
	 */
	public static int assignSlot(RegionState region, int requested)
	{
		return Integer.highestOneBit(requested);
	}
}
