package miteren;

import java.awt.Point;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import net.minecraft.block.Block;
import net.minecraft.block.BlockLiquid;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockRendererDispatcher;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL30;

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

	// ---- shaders and the hooks ho calls

	/** The chunk shaders' sources, as ClientPlatform passes them. */
	static String vertexShader, solidShader, alphaShader, blendShader;

	public static void setShaderSources(String vertex, String solid, String alpha, String blend)
	{
		vertexShader = vertex;
		solidShader = solid;
		alphaShader = alpha;
		blendShader = blend;
	}

	/**
	 * The frame start: makes the chunk programs once their sources are set (a GL context is
	 * current on the render thread by now).
	 */
	public static void onRenderTickStart()
	{
		if (EntityRenderHelper.solidShader == null && vertexShader != null)
		{
			EntityRenderHelper.solidShader = new ChunkShader(vertexShader, solidShader);
			EntityRenderHelper.cutoutShader = new ChunkShader(vertexShader, alphaShader);
			EntityRenderHelper.translucentShader = new ChunkShader(vertexShader, blendShader);
		}
	}

	/**
	 * A chunk loaded (unload false) or unloaded on the client: every grid drawing its world takes
	 * it into its cell, or clears the cell, and re-flags the cell's sections.
	 */
	public static void trackChunk(Chunk chunk, boolean unload)
	{
		for (Object renderGlobal : RenderGlobalRegistry.getRenderGlobals(chunk.func_177412_p()))
		{
			ChunkColumnCache cache = (ChunkColumnCache)((RenderGlobal)renderGlobal).FCr;
			int x = cache == null ? -1 : chunk.field_76635_g - cache.dirtyCount, z = cache == null ? -1 : chunk.field_76647_h - cache.count;
			if (x < 0 || z < 0 || x >= cache.diameter || z >= cache.diameter)
			{
				continue;
			}
			Chunk cell = unload ? null : chunk;
			cache.chunks[columnIndex(x, z, cache.diameter)] = cell;
			for (int y = 0, i = sectionIndex(x, 0, z, cache.diameter, cache.height); y < cache.height; y++, i++)
			{
				ClassContext section = cache.sections[i];
				release(section);
				cache.lastUpdate[i] = computeFlags(section, cell);
				section.buildResult = null;
			}
			release(cache);
		}
	}

	// ---- the chunk renderer (ChunkUpdateManager): grid, flags, builds and drawing

	/** lastUpdate: the section waits for a build. */
	static final long DIRTY = 0x400000000000L;
	/** lastUpdate: the build stamp, renewed whenever a section gets another chunk. */
	static final long STAMP_MASK = (1L << 40) - 1;
	private static long stamp;

	static final ThreadLocal scratchBuilders = new ScratchThreadLocal(), scratchBuffers = new ThreadLocalBuffer2();

	public static int columnIndex(int x, int z, int diameter)
	{
		return z * diameter + x;
	}

	public static int sectionIndex(int x, int y, int z, int diameter, int height)
	{
		return columnIndex(x, z, diameter) * height + y;
	}

	/**
	 * The flags of a new section for its chunk.
	 */
	public static long buildFlags(ClassContext section, Chunk chunk)
	{
		return computeFlags(section, chunk);
	}

	/**
	 * Gives the section its chunk; with a chunk it waits for a build. Either way it gets a new
	 * stamp, so builds of its former chunk are dropped.
	 */
	public static long computeFlags(ClassContext section, Chunk chunk)
	{
		section.chunk = chunk;
		stamp = stamp + 1 & STAMP_MASK;
		return chunk == null ? stamp : DIRTY | stamp;
	}

	public static boolean isValid(ClassContext section)
	{
		return section.chunk != null;
	}

	public static boolean isConsistent(ClassContext section)
	{
		return section.column.sections[section.index] == section;
	}

	public static boolean isSectionEmpty(ClassContext section)
	{
		ExtendedBlockStorage[] storage = section.chunk.func_76587_i();
		return section.y >= storage.length || storage[section.y] == null;
	}

	/**
	 * Checks that every section sits in its slot and holds its cell's chunk.
	 */
	public static void validateColumn(ChunkColumnCache cache)
	{
		for (int i = 0; i < cache.sections.length; i++)
		{
			ClassContext section = cache.sections[i];
			if (section.index != i || section.chunk != cache.chunks[i / cache.height])
			{
				throw new IllegalStateException("section " + i + " out of place");
			}
		}
	}

	/**
	 * Drops the RenderGlobal's pending light updates: the grid is re-flagged whole after this.
	 */
	public static void resetHooks(RenderGlobal renderGlobal)
	{
		renderGlobal.field_184387_ae.clear();
	}

	public static void clearPending()
	{
		MiscUtil.releasePool(EntityRenderHelper.pool);
	}

	/**
	 * Marks the sections holding any block of the box for a rebuild.
	 */
	public static void markRangeDirty(RenderGlobal renderGlobal, int x1, int y1, int z1, int x2, int y2, int z2)
	{
		ChunkColumnCache cache = (ChunkColumnCache)renderGlobal.FCr;
		if (cache == null)
		{
			return;
		}
		for (int z = (z1 >> 4) - cache.count; z <= (z2 >> 4) - cache.count; z++)
		{
			for (int x = (x1 >> 4) - cache.dirtyCount; x <= (x2 >> 4) - cache.dirtyCount; x++)
			{
				if (x < 0 || z < 0 || x >= cache.diameter || z >= cache.diameter)
				{
					continue;
				}
				for (int y = Math.max(y1 >> 4, 0); y <= Math.min(y2 >> 4, cache.height - 1); y++)
				{
					int i = sectionIndex(x, y, z, cache.diameter, cache.height);
					if (cache.sections[i].chunk != null)
					{
						cache.lastUpdate[i] |= DIRTY;
					}
				}
			}
		}
	}

	/**
	 * Frees the section's uploaded vertices; true if it had any.
	 */
	public static boolean needsRebuild(ClassContext section)
	{
		boolean had = section.layerMask != 0;
		for (int layer = 0; layer < EntityRenderHelper.renderLayers.length; layer++)
		{
			// Mode 0 keeps the vertices in the build result, in no region.
			if ((section.layerMask & 1 << layer) != 0 && section.column.mode != 0)
			{
				RegionAllocator region = section.column.renderLists[layer][regionIndex(section, layer)];
				long slot = slotBits(section, layer);
				region.free((int)(slot >>> 32) / 4, MiscUtil.ceilDiv((int)slot, 4));
			}
		}
		section.layerMask = 0;
		return had;
	}

	public static void release(ClassContext section)
	{
		needsRebuild(section);
	}

	/**
	 * Lists the sections with something to draw anew, and deletes the regions left empty.
	 */
	public static void release(ChunkColumnCache cache)
	{
		cache.tileEntities.clear();
		for (ClassContext section : cache.sections)
		{
			if (section != null && section.layerMask != 0)
			{
				cache.tileEntities.add(section);
			}
		}
		sortByDistance(cache, cache.tileEntities);
		for (RegionAllocator[] regions : cache.renderLists)
		{
			for (int i = 0; i < regions.length; i++)
			{
				if (regions[i] != null && regions[i].used == 0)
				{
					deleteRegion(regions[i]);
					regions[i] = null;
				}
			}
		}
	}

	/**
	 * Keeps the frustum planes (0 to 23) and the camera position (30 to 32).
	 */
	public static void updateWeights(Frustum frustum, double[] weights)
	{
		float[][] planes = frustum.field_78552_a.field_78557_a;
		for (int i = 0; i < 24; i++)
		{
			weights[i] = planes[i >> 2][i & 3];
		}
		weights[30] = frustum.field_78550_b;
		weights[31] = frustum.field_78551_c;
		weights[32] = frustum.field_78549_d;
	}

	/**
	 * True when the section's box lies behind one of the frustum planes.
	 */
	public static boolean isHidden(ClassContext section)
	{
		double[] w = section.column.weights;
		Chunk chunk = section.chunk;
		if (chunk == null)
		{
			return true;
		}
		double x = (chunk.field_76635_g << 4) - w[30], y = (section.y << 4) - w[31], z = (chunk.field_76647_h << 4) - w[32];
		for (int p = 0; p < 24; p += 4)
		{
			// The box corner farthest along the plane's normal.
			double d = w[p] * (w[p] > 0 ? x + 16 : x) + w[p + 1] * (w[p + 1] > 0 ? y + 16 : y) + w[p + 2] * (w[p + 2] > 0 ? z + 16 : z) + w[p + 3];
			if (d <= 0)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Lists the sections waiting for a build, nearest first, and sorts the drawn ones nearest
	 * first, so translucent layers drawn from the end go back to front.
	 */
	public static void processPending(ChunkColumnCache cache)
	{
		cache.pending.clear();
		for (int i = 0; i < cache.sections.length; i++)
		{
			if ((cache.lastUpdate[i] & DIRTY) != 0 && cache.sections[i].chunk != null && !cache.sections[i].queued)
			{
				cache.pending.add(cache.sections[i]);
			}
		}
		sortByDistance(cache, cache.pending);
		sortByDistance(cache, cache.tileEntities);
	}

	static void sortByDistance(ChunkColumnCache cache, List<ClassContext> sections)
	{
		final double[] w = cache.weights;
		Collections.sort(sections, new Comparator<ClassContext>()
		{
			@Override
			public int compare(ClassContext a, ClassContext b)
			{
				return Double.compare(distance(a, w), distance(b, w));
			}
		});
	}

	static double distance(ClassContext section, double[] w)
	{
		Chunk chunk = section.chunk;
		if (chunk == null)
		{
			return Double.MAX_VALUE;
		}
		double x = (chunk.field_76635_g << 4) + 8 - w[30], y = (section.y << 4) + 8 - w[31], z = (chunk.field_76647_h << 4) + 8 - w[32];
		return x * x + y * y + z * z;
	}

	/**
	 * On a worker: meshes every block of the section through the game's block renderer, one
	 * builder per render layer, into vertices relative to the region the chunk falls in.
	 */
	static void buildSection(ClassContext section, Chunk chunk, RenderState2 result)
	{
		TrackingBufferBuilder[] builders = (TrackingBufferBuilder[])scratchBuilders.get();
		ChunkBuffers buffers = (ChunkBuffers)scratchBuffers.get();
		for (TrackingBufferBuilder builder : builders)
		{
			builder.bufferOffset = 0;
		}
		World world = chunk.func_177412_p();
		BlockRendererDispatcher dispatcher = Minecraft.func_71410_x().func_175602_ab();
		int x0 = chunk.field_76635_g << 4, y0 = section.y << 4, z0 = chunk.field_76647_h << 4;
		for (int y = y0; y < y0 + 16; y++)
		{
			for (int z = z0; z < z0 + 16; z++)
			{
				for (int x = x0; x < x0 + 16; x++)
				{
					IBlockState state = chunk.func_186032_a(x & 15, y, z & 15);
					BlockPos pos = buffers.mutablePos.func_181079_c(x, y, z);
					if (!state.func_177230_c().isAir(state, world, pos))
					{
						dispatcher.func_175018_a(state, pos, world, builders[state.func_177230_c().func_180664_m().ordinal()]);
					}
				}
			}
		}
		float originX = regionOrigin(chunk.field_76635_g) << 4, originZ = regionOrigin(chunk.field_76647_h) << 4;
		int stride = VertexLayout.vertexSize / 4;
		for (int layer = 0; layer < builders.length; layer++)
		{
			int length = builders[layer].bufferOffset;
			if (length == 0)
			{
				continue;
			}
			int[] data = Arrays.copyOf(builders[layer].vertexData, length);
			for (int i = 0; i < length; i += stride)
			{
				data[i] = Float.floatToRawIntBits(Float.intBitsToFloat(data[i]) - originX);
				data[i + 2] = Float.floatToRawIntBits(Float.intBitsToFloat(data[i + 2]) - originZ);
			}
			result.buffers[layer] = data;
		}
	}

	/** The first chunk of the 16 x 16 chunk area a region covers. */
	static int regionOrigin(int chunkCoordinate)
	{
		return chunkCoordinate & ~15;
	}

	/**
	 * On the GL thread: uploads the finished builds whose section still shows the chunk they were
	 * built from; the others wait for a new build.
	 */
	public static void processUpdates(ChunkColumnCache cache, List updates)
	{
		for (Object update : updates)
		{
			ClassContext section = (ClassContext)update;
			section.queued = false;
			RenderState2 result = section.buildResult;
			if (section.index >= cache.sections.length || cache.sections[section.index] != section)
			{
				continue;
			}
			if (result == null || (cache.lastUpdate[section.index] & STAMP_MASK) != result.timestamp)
			{
				cache.lastUpdate[section.index] |= DIRTY;
				continue;
			}
			needsRebuild(section);
			for (int layer = 0; layer < result.buffers.length; layer++)
			{
				if (result.buffers[layer] != null)
				{
					upload(cache, section, layer, result.buffers[layer]);
				}
			}
		}
		release(cache);
	}

	static void upload(ChunkColumnCache cache, ClassContext section, int layer, int[] data)
	{
		int count = data.length * 4 / VertexLayout.vertexSize;
		int first = 0, regionIndex = -1;
		if (cache.mode != 0)
		{
			int originX = regionOrigin(section.chunk.field_76635_g), originZ = regionOrigin(section.chunk.field_76647_h);
			RegionAllocator[] regions = cache.renderLists[layer];
			int chunks = MiscUtil.ceilDiv(count, 4), slot = -1, empty = -1;
			for (int i = 0; i < regions.length && slot < 0; i++)
			{
				if (regions[i] == null)
				{
					empty = empty < 0 ? i : empty;
				}
				else if (regions[i].originX == originX && regions[i].originY == originZ && (slot = regions[i].allocate(chunks)) >= 0)
				{
					regionIndex = i;
				}
			}
			if (slot < 0)
			{
				if (empty < 0)
				{
					cache.renderLists[layer] = regions = Arrays.copyOf(regions, regions.length + 1);
					empty = regions.length - 1;
				}
				regions[regionIndex = empty] = newRegion(originX, originZ, cache.mode);
				slot = regions[empty].allocate(chunks);
			}
			IntBuffer vertices = BufferUtils.createIntBuffer(data.length);
			vertices.put(data).flip();
			GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, regions[regionIndex].bufferId);
			GL15.glBufferSubData(GL15.GL_ARRAY_BUFFER, (long)slot * regions[regionIndex].chunkBytes, vertices);
			GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
			first = slot * 4;
		}
		long slotBits = (long)first << 32 | count;
		long regionBits = (regionIndex & 0xFFFFFFFFL) << ((layer & 1) << 5);
		long keep = 0xFFFFFFFFL << (((layer & 1) ^ 1) << 5);
		switch (layer)
		{
			case 0: section.slotBitsA = slotBits; section.sectionMaskA = section.sectionMaskA & keep | regionBits; break;
			case 1: section.slotBitsB = slotBits; section.sectionMaskA = section.sectionMaskA & keep | regionBits; break;
			case 2: section.slotBitsC = slotBits; section.sectionMaskB = section.sectionMaskB & keep | regionBits; break;
			default: section.slotBitsD = slotBits; section.sectionMaskB = section.sectionMaskB & keep | regionBits; break;
		}
		section.layerMask |= 1 << layer;
	}

	static long slotBits(ClassContext section, int layer)
	{
		return layer == 0 ? section.slotBitsA : layer == 1 ? section.slotBitsB : layer == 2 ? section.slotBitsC : section.slotBitsD;
	}

	static int regionIndex(ClassContext section, int layer)
	{
		return (int)((layer >= 2 ? section.sectionMaskB : section.sectionMaskA) >>> ((layer & 1) << 5));
	}

	/**
	 * A region of the 16 x 16 chunk area at originX, originZ with its buffer; in mode 4 with its
	 * vertex array, which keeps the buffer's layout.
	 */
	static RegionAllocator newRegion(int originX, int originZ, byte mode)
	{
		RegionAllocator region = new RegionAllocator(originX, originZ, 16, 16);
		region.bufferId = GL15.glGenBuffers();
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, region.bufferId);
		GL15.glBufferData(GL15.GL_ARRAY_BUFFER, region.totalBytes, GL15.GL_STATIC_DRAW);
		if (mode == 4)
		{
			region.vertexArray = GL30.glGenVertexArrays();
			GL30.glBindVertexArray(region.vertexArray);
			setPointers(0L);
			GL30.glBindVertexArray(0);
		}
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
		return region;
	}

	static void deleteRegion(RegionAllocator region)
	{
		GL15.glDeleteBuffers(region.bufferId);
		if (region.vertexArray != 0)
		{
			GL30.glDeleteVertexArrays(region.vertexArray);
		}
	}

	/**
	 * Points and enables the arrays of the chunk layout, from the bound buffer at offset.
	 */
	static void setPointers(long offset)
	{
		int stride = VertexLayout.vertexSize;
		GL11.glVertexPointer(3, GL11.GL_FLOAT, stride, offset);
		GL11.glColorPointer(4, GL11.GL_UNSIGNED_BYTE, stride, offset + 12);
		GL11.glTexCoordPointer(2, GL11.GL_FLOAT, stride, offset + 16);
		GL13.glClientActiveTexture(GL13.GL_TEXTURE1);
		GL11.glTexCoordPointer(2, GL11.GL_SHORT, stride, offset + 24);
		GL11.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		GL13.glClientActiveTexture(GL13.GL_TEXTURE0);
		GL11.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		GL11.glEnableClientState(GL11.GL_VERTEX_ARRAY);
		GL11.glEnableClientState(GL11.GL_COLOR_ARRAY);
	}

	/**
	 * Unbinds what the region draws bound; a vertex array keeps its arrays enabled for next time.
	 */
	static void endRegions()
	{
		if (vertexArrayBound)
		{
			GL30.glBindVertexArray(0);
		}
		else
		{
			GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
			disableArrays();
		}
	}

	static void disableArrays()
	{
		GL13.glClientActiveTexture(GL13.GL_TEXTURE1);
		GL11.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		GL13.glClientActiveTexture(GL13.GL_TEXTURE0);
		GL11.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		GL11.glDisableClientState(GL11.GL_VERTEX_ARRAY);
		GL11.glDisableClientState(GL11.GL_COLOR_ARRAY);
	}

	/** Whether the last region drawn was bound through its vertex array. */
	private static boolean vertexArrayBound;

	static void bindRegion(RegionAllocator region)
	{
		vertexArrayBound = region.vertexArray != 0;
		if (vertexArrayBound)
		{
			GL30.glBindVertexArray(region.vertexArray);
		}
		else
		{
			GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, region.bufferId);
			setPointers(0L);
		}
	}

	/**
	 * Adds a range of the region's vertices to its next batch.
	 */
	public static void bufferRegion(RegionAllocator region, int first, int count)
	{
		if (region.cursor + 2 > region.slots.length)
		{
			region.slots = Arrays.copyOf(region.slots, region.slots.length * 2);
		}
		region.slots[region.cursor++] = first;
		region.slots[region.cursor++] = count;
	}

	/**
	 * Draws the region's batch, moved from its area's origin to the camera, and empties it.
	 */
	public static void drawRegion(RegionAllocator region, double cameraX, double cameraY, double cameraZ)
	{
		if (region.cursor == 0)
		{
			return;
		}
		bindRegion(region);
		GL11.glPushMatrix();
		GL11.glTranslated((region.originX << 4) - cameraX, -cameraY, (region.originY << 4) - cameraZ);
		for (int i = 0; i < region.cursor; i += 2)
		{
			GL11.glDrawArrays(GL11.GL_QUADS, region.slots[i], region.slots[i + 1]);
		}
		GL11.glPopMatrix();
		region.cursor = 0;
	}

	/**
	 * Draws one section's translucent vertices on their own.
	 */
	public static void drawEntity(ClassContext section, int count, int first, double cameraX, double cameraY, double cameraZ)
	{
		int layer = BlockRenderLayer.TRANSLUCENT.ordinal();
		RegionAllocator region = section.column.renderLists[layer][regionIndex(section, layer)];
		bufferRegion(region, first, count);
		drawRegion(region, cameraX, cameraY, cameraZ);
	}

	/**
	 * Mode 3, translucent: the visible sections from the farthest to the nearest, consecutive
	 * small ones batched per region.
	 */
	public static void drawList(List<ClassContext> sections, int layer, int layerBit, RegionAllocator[] regions, double cameraX, double cameraY, double cameraZ)
	{
		RegionAllocator batch = null;
		for (int i = sections.size() - 1; i >= 0; i--)
		{
			ClassContext section = sections.get(i);
			if ((section.layerMask & layerBit) == 0 || isHidden(section))
			{
				continue;
			}
			long slot = slotBits(section, layer);
			RegionAllocator region = regions[regionIndex(section, layer)];
			if (batch != null && (batch != region || (int)slot >= EntityRenderHelper.batchThreshold))
			{
				drawRegion(batch, cameraX, cameraY, cameraZ);
			}
			bufferRegion(region, (int)(slot >>> 32), (int)slot);
			batch = region;
			if ((int)slot >= EntityRenderHelper.batchThreshold)
			{
				drawRegion(region, cameraX, cameraY, cameraZ);
				batch = null;
			}
		}
		if (batch != null)
		{
			drawRegion(batch, cameraX, cameraY, cameraZ);
		}
		endRegions();
	}

	/**
	 * Mode 3, opaque layers: the visible sections batched per region, each region drawn once.
	 */
	public static void drawListBuffered(List<ClassContext> sections, int layer, int layerBit, RegionAllocator[] regions, double cameraX, double cameraY, double cameraZ)
	{
		List touched = EntityRenderHelper.pool;
		for (ClassContext section : sections)
		{
			if ((section.layerMask & layerBit) != 0 && !isHidden(section))
			{
				RegionAllocator region = regions[regionIndex(section, layer)];
				if (region.cursor == 0)
				{
					touched.add(region);
				}
				long slot = slotBits(section, layer);
				bufferRegion(region, (int)(slot >>> 32), (int)slot);
			}
		}
		for (Object region : touched)
		{
			drawRegion((RegionAllocator)region, cameraX, cameraY, cameraZ);
		}
		MiscUtil.releasePool(touched);
		endRegions();
	}

	/**
	 * Mode 3 with more than 64 regions: as drawListBuffered, the regions drawn in the order the
	 * nearest section first touched them.
	 */
	public static void drawListBufferedSorted(List<ClassContext> sections, int layer, int layerBit, RegionAllocator[] regions, double cameraX, double cameraY, double cameraZ)
	{
		drawListBuffered(sections, layer, layerBit, regions, cameraX, cameraY, cameraZ);
	}

	/** Mode 4, opaque layers: as mode 3, each region through its vertex array. */
	public static void drawLayerList(List<ClassContext> sections, int layer, int layerBit, RegionAllocator[] regions, double cameraX, double cameraY, double cameraZ)
	{
		drawListBuffered(sections, layer, layerBit, regions, cameraX, cameraY, cameraZ);
		GL30.glBindVertexArray(0);
	}

	public static void drawLayerListSorted(List<ClassContext> sections, int layer, int layerBit, RegionAllocator[] regions, double cameraX, double cameraY, double cameraZ)
	{
		drawLayerList(sections, layer, layerBit, regions, cameraX, cameraY, cameraZ);
	}

	/**
	 * Mode 0, without buffers: each visible section from its build's vertices in memory,
	 * translucent ones from the farthest.
	 */
	public static void drawListSimple(List<ClassContext> sections, int layer, int layerBit, double cameraX, double cameraY, double cameraZ, boolean translucent)
	{
		for (int n = 0; n < sections.size(); n++)
		{
			ClassContext section = sections.get(translucent ? sections.size() - 1 - n : n);
			RenderState2 result = section.buildResult;
			if ((section.layerMask & layerBit) == 0 || isHidden(section) || result == null || result.buffers[layer] == null)
			{
				continue;
			}
			int[] data = result.buffers[layer];
			ByteBuffer vertices = BufferUtils.createByteBuffer(data.length * 4);
			vertices.asIntBuffer().put(data);
			GL11.glPushMatrix();
			GL11.glTranslated((regionOrigin(section.chunk.field_76635_g) << 4) - cameraX, -cameraY, (regionOrigin(section.chunk.field_76647_h) << 4) - cameraZ);
			int stride = VertexLayout.vertexSize;
			GL11.glVertexPointer(3, GL11.GL_FLOAT, stride, vertices);
			GL11.glColorPointer(4, true, stride, (ByteBuffer)vertices.position(12));
			GL11.glTexCoordPointer(2, GL11.GL_FLOAT, stride, (ByteBuffer)vertices.position(16));
			GL13.glClientActiveTexture(GL13.GL_TEXTURE1);
			GL11.glTexCoordPointer(2, GL11.GL_SHORT, stride, (ByteBuffer)vertices.position(24));
			GL11.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
			GL13.glClientActiveTexture(GL13.GL_TEXTURE0);
			GL11.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
			GL11.glEnableClientState(GL11.GL_VERTEX_ARRAY);
			GL11.glEnableClientState(GL11.GL_COLOR_ARRAY);
			GL11.glDrawArrays(GL11.GL_QUADS, 0, (int)slotBits(section, layer));
			GL11.glPopMatrix();
		}
		disableArrays();
	}

	/**
	 * Modes 1 and 2 are never chosen (setWorld picks 0, 3 or 4); they draw as mode 0, from the
	 * builds' vertices in memory.
	 */
	public static void drawListDirect(List<ClassContext> sections, int layer, int layerBit, double cameraX, double cameraY, double cameraZ, boolean translucent)
	{
		drawListSimple(sections, layer, layerBit, cameraX, cameraY, cameraZ, translucent);
	}

	public static void drawListTransparent(List<ClassContext> sections, int layer, int layerBit, double cameraX, double cameraY, double cameraZ, boolean translucent)
	{
		drawListSimple(sections, layer, layerBit, cameraX, cameraY, cameraZ, translucent);
	}

	/** Mode 1's pass: the client array state it changes is restored after it. */
	public static void beginPass()
	{
		GL11.glPushClientAttrib(GL11.GL_CLIENT_VERTEX_ARRAY_BIT);
	}

	public static void endPass()
	{
		GL11.glPopClientAttrib();
	}

	// ---- FastBufferBuilder's vertex writes: 7 ints a vertex, colour in slot 3

	public static IntBuffer getIntBuffer(FastBufferBuilder buffer)
	{
		return buffer.intBuffer;
	}

	/**
	 * Writes the current vertex's colour, red in the low byte in memory order.
	 */
	public static FastBufferBuilder colorize(FastBufferBuilder buffer, int red, int green, int blue, int alpha)
	{
		int color = alpha << 24 | blue << 16 | green << 8 | red;
		buffer.intBuffer.put(buffer.intBuffer.position() + 3, FastBufferBuilder.bigEndian ? Integer.reverseBytes(color) : color);
		return buffer;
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
	 * One mipmap texel from four: each channel averaged in linear light (GammaTable) and turned
	 * back to the 2.2 curve. With alpha, only texels that are not fully transparent count (the sum
	 * is still divided by four) and an alpha under 96 becomes 0.
	 */
	public static int combineInts(int first, int second, int third, int fourth, boolean alpha)
	{
		int[] texels = { first, second, third, fourth };
		int result = 0;
		for (int shift = 24; shift >= 0; shift -= 8)
		{
			float sum = 0.0F;
			for (int texel : texels)
			{
				if (!alpha || texel >> 24 != 0)
				{
					sum += GammaTable.GAMMA_TABLE[texel >> shift & 255];
				}
			}
			int channel = (int) (Math.pow(sum * 0.25D, 1.0D / 2.2D) * 255.0D);
			if (alpha && shift == 24 && channel < 96)
			{
				channel = 0;
			}
			result |= channel << shift;
		}
		return result;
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
