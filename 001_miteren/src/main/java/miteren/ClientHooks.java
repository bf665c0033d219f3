package miteren;

import java.awt.Point;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.function.Function;

import javax.vecmath.Matrix4f;

import com.google.common.io.ByteStreams;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.block.Block;
import net.minecraft.block.BlockLiquid;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockRendererDispatcher;
import net.minecraft.client.renderer.ItemMeshDefinition;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms.TransformType;
import net.minecraft.client.renderer.block.model.ModelBlock;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.renderer.block.statemap.IStateMapper;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraftforge.client.model.IModel;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.common.model.TRSRTransformation;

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

	static LongBitSet shaderFlags;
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
		shaderFlags = flags;
	}

	/**
	 * Puts the client hooks in place with the shader flag buffer, once.
	 */
	public static void install(LongBitSet flags)
	{
		shaderFlags = flags;
		installed = true;
	}

	// ---- shaders and the hooks ClientEventHandler calls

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
			SectionGrid cache = (SectionGrid)((RenderGlobal)renderGlobal).FCr;
			int x = cache == null ? -1 : chunk.field_76635_g - cache.originX, z = cache == null ? -1 : chunk.field_76647_h - cache.originZ;
			if (x < 0 || z < 0 || x >= cache.diameter || z >= cache.diameter)
			{
				continue;
			}
			Chunk cell = unload ? null : chunk;
			cache.chunks[columnIndex(x, z, cache.diameter)] = cell;
			for (int y = 0, i = sectionIndex(x, 0, z, cache.diameter, cache.height); y < cache.height; y++, i++)
			{
				RenderSection section = cache.sections[i];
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

	static final ThreadLocal scratchBuilders = new ScratchThreadLocal(), scratchBuffers = new ChunkBuffersLocal();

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
	public static long buildFlags(RenderSection section, Chunk chunk)
	{
		return computeFlags(section, chunk);
	}

	/**
	 * Gives the section its chunk; with a chunk it waits for a build. Either way it gets a new
	 * stamp, so builds of its former chunk are dropped.
	 */
	public static long computeFlags(RenderSection section, Chunk chunk)
	{
		section.chunk = chunk;
		stamp = stamp + 1 & STAMP_MASK;
		return chunk == null ? stamp : DIRTY | stamp;
	}

	public static boolean isValid(RenderSection section)
	{
		return section.chunk != null;
	}

	public static boolean isConsistent(RenderSection section)
	{
		return section.column.sections[section.index] == section;
	}

	public static boolean isSectionEmpty(RenderSection section)
	{
		ExtendedBlockStorage[] storage = section.chunk.func_76587_i();
		return section.y >= storage.length || storage[section.y] == null;
	}

	/**
	 * Checks that every section sits in its slot and holds its cell's chunk.
	 */
	public static void validateColumn(SectionGrid cache)
	{
		for (int i = 0; i < cache.sections.length; i++)
		{
			RenderSection section = cache.sections[i];
			if (section.index != i || section.chunk != cache.chunks[i / cache.height])
			{
				throw new IllegalStateException("section " + i + " out of place");
			}
		}
	}

	/**
	 * Drops the RenderGlobal's pending light updates: the grid is re-flagged whole after this.
	 */
	public static void clearLightUpdates(RenderGlobal renderGlobal)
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
		SectionGrid cache = (SectionGrid)renderGlobal.FCr;
		if (cache == null)
		{
			return;
		}
		for (int z = (z1 >> 4) - cache.originZ; z <= (z2 >> 4) - cache.originZ; z++)
		{
			for (int x = (x1 >> 4) - cache.originX; x <= (x2 >> 4) - cache.originX; x++)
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
	public static boolean freeVertices(RenderSection section)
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

	public static void release(RenderSection section)
	{
		freeVertices(section);
	}

	/**
	 * Lists the sections with something to draw anew, and deletes the regions left empty.
	 */
	public static void release(SectionGrid cache)
	{
		cache.drawable.clear();
		for (RenderSection section : cache.sections)
		{
			if (section != null && section.layerMask != 0)
			{
				cache.drawable.add(section);
			}
		}
		sortByDistance(cache, cache.drawable);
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
	public static void updateFrustum(Frustum frustum, double[] out)
	{
		float[][] planes = frustum.field_78552_a.field_78557_a;
		for (int i = 0; i < 24; i++)
		{
			out[i] = planes[i >> 2][i & 3];
		}
		out[30] = frustum.field_78550_b;
		out[31] = frustum.field_78551_c;
		out[32] = frustum.field_78549_d;
	}

	/**
	 * True when the section's box lies behind one of the frustum planes.
	 */
	public static boolean isHidden(RenderSection section)
	{
		double[] w = section.column.frustum;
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
	public static void processPending(SectionGrid cache)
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
		sortByDistance(cache, cache.drawable);
	}

	static void sortByDistance(SectionGrid cache, List<RenderSection> sections)
	{
		final double[] w = cache.frustum;
		Collections.sort(sections, new Comparator<RenderSection>()
		{
			@Override
			public int compare(RenderSection a, RenderSection b)
			{
				return Double.compare(distance(a, w), distance(b, w));
			}
		});
	}

	static double distance(RenderSection section, double[] w)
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
	static void buildSection(RenderSection section, Chunk chunk, SectionBuildResult result)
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
	public static void processUpdates(SectionGrid cache, List updates)
	{
		for (Object update : updates)
		{
			RenderSection section = (RenderSection)update;
			section.queued = false;
			SectionBuildResult result = section.buildResult;
			if (section.index >= cache.sections.length || cache.sections[section.index] != section)
			{
				continue;
			}
			if (result == null || (cache.lastUpdate[section.index] & STAMP_MASK) != result.timestamp)
			{
				cache.lastUpdate[section.index] |= DIRTY;
				continue;
			}
			freeVertices(section);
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

	static void upload(SectionGrid cache, RenderSection section, int layer, int[] data)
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
				else if (regions[i].originX == originX && regions[i].originZ == originZ && (slot = regions[i].allocate(chunks)) >= 0)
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
			// Bytes and a generated array as the recorders take them (the game's thread records
			// its GL calls).
			ByteBuffer vertices = BufferUtils.createByteBuffer(data.length * 4);
			vertices.asIntBuffer().put(data);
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
			case 0: section.slotBitsA = slotBits; section.regionIndicesA = section.regionIndicesA & keep | regionBits; break;
			case 1: section.slotBitsB = slotBits; section.regionIndicesA = section.regionIndicesA & keep | regionBits; break;
			case 2: section.slotBitsC = slotBits; section.regionIndicesB = section.regionIndicesB & keep | regionBits; break;
			default: section.slotBitsD = slotBits; section.regionIndicesB = section.regionIndicesB & keep | regionBits; break;
		}
		section.layerMask |= 1 << layer;
	}

	static long slotBits(RenderSection section, int layer)
	{
		return layer == 0 ? section.slotBitsA : layer == 1 ? section.slotBitsB : layer == 2 ? section.slotBitsC : section.slotBitsD;
	}

	static int regionIndex(RenderSection section, int layer)
	{
		return (int)((layer >= 2 ? section.regionIndicesB : section.regionIndicesA) >>> ((layer & 1) << 5));
	}

	/**
	 * A region of the 16 x 16 chunk area at originX, originZ with its buffer; in mode 4 with its
	 * vertex array, which keeps the buffer's layout. The recorders keep one set of enabled arrays
	 * across vertex arrays: it is emptied again after the bind of 0, so the next array's enables
	 * are not dropped.
	 */
	static RegionAllocator newRegion(int originX, int originZ, byte mode)
	{
		RegionAllocator region = new RegionAllocator(originX, originZ, 16, 16);
		region.bufferId = GL15.glGenBuffers();
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, region.bufferId);
		GL15.glBufferData(GL15.GL_ARRAY_BUFFER, region.totalBytes, GL15.GL_STATIC_DRAW);
		if (mode == 4)
		{
			IntBuffer vertexArray = BufferUtils.createIntBuffer(1);
			GL30.glGenVertexArrays(vertexArray);
			region.vertexArray = vertexArray.get(0);
			GL30.glBindVertexArray(region.vertexArray);
			setPointers(0L);
			GL30.glBindVertexArray(0);
			disableArrays();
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
		GL11.glTranslated((region.originX << 4) - cameraX, -cameraY, (region.originZ << 4) - cameraZ);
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
	public static void drawSection(RenderSection section, int count, int first, double cameraX, double cameraY, double cameraZ)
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
	public static void drawList(List<RenderSection> sections, int layer, int layerBit, RegionAllocator[] regions, double cameraX, double cameraY, double cameraZ)
	{
		RegionAllocator batch = null;
		for (int i = sections.size() - 1; i >= 0; i--)
		{
			RenderSection section = sections.get(i);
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
	public static void drawListBuffered(List<RenderSection> sections, int layer, int layerBit, RegionAllocator[] regions, double cameraX, double cameraY, double cameraZ)
	{
		List touched = EntityRenderHelper.pool;
		for (RenderSection section : sections)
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
	public static void drawListBufferedSorted(List<RenderSection> sections, int layer, int layerBit, RegionAllocator[] regions, double cameraX, double cameraY, double cameraZ)
	{
		drawListBuffered(sections, layer, layerBit, regions, cameraX, cameraY, cameraZ);
	}

	/** Mode 4, opaque layers: as mode 3, each region through its vertex array. */
	public static void drawLayerList(List<RenderSection> sections, int layer, int layerBit, RegionAllocator[] regions, double cameraX, double cameraY, double cameraZ)
	{
		drawListBuffered(sections, layer, layerBit, regions, cameraX, cameraY, cameraZ);
		GL30.glBindVertexArray(0);
	}

	public static void drawLayerListSorted(List<RenderSection> sections, int layer, int layerBit, RegionAllocator[] regions, double cameraX, double cameraY, double cameraZ)
	{
		drawLayerList(sections, layer, layerBit, regions, cameraX, cameraY, cameraZ);
	}

	/**
	 * Mode 0, without buffers: each visible section from its build's vertices in memory,
	 * translucent ones from the farthest.
	 */
	public static void drawListSimple(List<RenderSection> sections, int layer, int layerBit, double cameraX, double cameraY, double cameraZ, boolean translucent)
	{
		for (int n = 0; n < sections.size(); n++)
		{
			RenderSection section = sections.get(translucent ? sections.size() - 1 - n : n);
			SectionBuildResult result = section.buildResult;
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
			GL11.glColorPointer(4, GL11.GL_UNSIGNED_BYTE, stride, (ByteBuffer)vertices.position(12));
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
	public static void drawListDirect(List<RenderSection> sections, int layer, int layerBit, double cameraX, double cameraY, double cameraZ, boolean translucent)
	{
		drawListSimple(sections, layer, layerBit, cameraX, cameraY, cameraZ, translucent);
	}

	public static void drawListTransparent(List<RenderSection> sections, int layer, int layerBit, double cameraX, double cameraY, double cameraZ, boolean translucent)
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

	// ---- GL name pools (BufferConstants): textureNamePool and displayListPool

	/**
	 * One texture name from the pool, refilled with 32 names when empty.
	 */
	public static int next()
	{
		if (FcUtils.length(BufferConstants.textureNamePool) == 0) reserve(32);
		return FcUtils.allocateRange(BufferConstants.textureNamePool, 0, 1);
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
			FcUtils.addRange(BufferConstants.textureNamePool, names.get(i), 1);
		}
	}

	/**
	 * One display list id from the pool, refilled with 64 ids when empty.
	 */
	public static int allocateOne()
	{
		if (FcUtils.length(BufferConstants.displayListPool) == 0) allocate(64);
		return FcUtils.allocateRange(BufferConstants.displayListPool, 0, 1);
	}

	/**
	 * Generates count consecutive display lists and adds their ids to the pool.
	 */
	public static void allocate(int count)
	{
		int first = GL11Recorder.genLists(count);
		if (first == 0) throw new IllegalStateException("glGenLists gave no lists");
		FcUtils.addRange(BufferConstants.displayListPool, first, count);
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

	// ---- models: loading, baking and lookup (RenderHooks' model hooks, CustomModel, SubModel)

	/**
	 * Forgets the models loaded for the last bake, so the next one reads the files again.
	 */
	public static void resetState()
	{
		BakedModelHooks.modelCache.clear();
		BakedModelHooks.quadCache.clear();
		BakedModelHooks.stateMapLookup.clear();
	}

	/**
	 * A new ModelLoader reads the model files anew.
	 */
	public static void onLoaderInit()
	{
		BakedModelHooks.modelCache.clear();
		BakedModelHooks.quadCache.clear();
	}

	/**
	 * Nothing is kept per state before it is mapped: the caller maps it.
	 */
	public static void prepareState(IBlockState state)
	{
	}

	/**
	 * The model location of every state of every block, with the format of its block-state file;
	 * each key's states go to stateMapper and the textures of its models to textures.
	 */
	public static void collectModels(ModelBakeContext ctx, Map<String, ModelFormat> modelMap, MapHolder stateMapper, Set<String> textures)
	{
		for (Block block : Block.field_149771_c)
		{
			if (BakedModelHooks.processedModels.contains(block))
				continue;
			IStateMapper mapper = getStateMapper(block);
			for (IBlockState state : block.func_176194_O().func_177619_a())
			{
				String key = getStateModelName(mapper, state);
				if (key == null)
					continue;
				MiscUtil.recordState(stateMapper, key, state);
				if (!modelMap.containsKey(key))
					modelMap.put(key, collectEntry(ctx, key, null, textures));
			}
		}
	}

	/**
	 * The item models: Forge's custom variant names, and the game's own item variant names when
	 * the bakery has initVariantNames (BakeryReflection); each becomes an inventory variant.
	 */
	public static void collectAliases(ModelBakeContext ctx, Map<String, ModelFormat> customNames, MapHolder aliases, Set<String> textures)
	{
		Map<Object, Collection<String>> variants = new LinkedHashMap<>();
		if (BakeryReflection.initVariantNamesMethod != null)
			Helpers.invokeMethod(BakeryReflection.initVariantNamesMethod, null, variants);
		variants.putAll(BakeryReflection.customVariants);
		for (Collection<String> names : variants.values())
			for (String name : names)
			{
				String key = toResourcePath(name.indexOf('#') < 0 ? name + "#inventory" : name);
				if (!customNames.containsKey(key))
					customNames.put(key, collectEntry(ctx, key, toModelName(key.substring(0, key.indexOf('#'))).replace(":", ":item/"), textures));
			}
	}

	/**
	 * Compiles the entry of a model location into BakedModelHooks.stateMapLookup: the item model
	 * itemModel when it exists, else the block-state file's variant. Its format says which.
	 */
	static ModelFormat collectEntry(ModelBakeContext ctx, String key, String itemModel, Set<String> textures)
	{
		try
		{
			VariantRecord holder = null;
			ModelFormat format = ModelFormat.MISSING;
			if (itemModel != null && findModel(itemModel) != null)
			{
				holder = compileVariant(ModelFormat.PLAIN, Collections.singletonList(itemModel), null);
				format = ModelFormat.PLAIN;
			}
			else
			{
				int hash = key.indexOf('#');
				JsonObject variants = readBlockState(key.substring(0, hash));
				JsonElement variant = variants == null ? null : variants.get(key.substring(hash + 1));
				if (variant != null)
				{
					holder = compileBlockStateVariant(variant);
					format = ModelFormat.BLOCKSTATE;
				}
			}
			if (holder == null)
				return format;
			BakedModelHooks.stateMapLookup.put(key, holder);
			collectTextures(holder, key, ctx, textures);
			return format;
		}
		catch (IOException | RuntimeException e)
		{
			MiscUtil.log(LogTags.MODEL, "Can't load model %s: %s", key, e);
			return ModelFormat.ERROR;
		}
	}

	/**
	 * The "variants" object of a block-state file, or null when there is no such file. Files of
	 * Forge's format (forge_marker) are not read.
	 */
	static JsonObject readBlockState(String name) throws IOException
	{
		ResourceLocation location = new ResourceLocation(name);
		String json = readResource(new ResourceLocation(location.func_110624_b(), "blockstates/" + location.func_110623_a() + ".json"));
		if (json == null)
			return null;
		JsonObject root = new JsonParser().parse(json).getAsJsonObject();
		if (root.has("forge_marker"))
			throw new IOException("Forge block-state files are not read: " + name);
		return root.getAsJsonObject("variants");
	}

	static VariantRecord compileBlockStateVariant(JsonElement variant)
	{
		List<String> models = new ArrayList<>();
		List<int[]> extras = new ArrayList<>();
		for (JsonElement e : variant.isJsonArray() ? variant.getAsJsonArray() : Collections.singletonList(variant))
		{
			JsonObject o = e.getAsJsonObject();
			String model = o.get("model").getAsString();
			ResourceLocation location = new ResourceLocation(model);
			models.add(location.func_110624_b() + ":block/" + location.func_110623_a());
			extras.add(new int[] { o.has("x") ? o.get("x").getAsInt() / 90 & 3 : 0, o.has("y") ? o.get("y").getAsInt() / 90 & 3 : 0, o.has("uvlock") && o.get("uvlock").getAsBoolean() ? 1 : 0, o.has("weight") ? o.get("weight").getAsInt() : 1 });
		}
		return compileVariant(ModelFormat.BLOCKSTATE, models, extras);
	}

	/**
	 * A variant's record, as bakeModels writes the missing model's: a tag (the format's ordinal
	 * times 2, plus 1 when each entry carries its rotation, uv lock and weight), the entry count,
	 * then per entry its model name and, with the tag's low bit, a byte each for the x and y
	 * rotation in quarter turns and the uv lock, and a short weight.
	 */
	static VariantRecord compileVariant(ModelFormat format, List<String> models, List<int[]> extras)
	{
		int size = 2;
		for (String model : models)
			size += 2 + utf8Length(model) + (extras != null ? 5 : 0);
		VariantRecord holder = new VariantRecord();
		ByteBuffer buffer = holder.buffer = ByteBuffer.allocate(size);
		buffer.put((byte) (format.ordinal() << 1 | (extras != null ? 1 : 0)));
		buffer.put((byte) models.size());
		for (int i = 0; i < models.size(); i++)
		{
			writeString(buffer, models.get(i));
			if (extras != null)
			{
				int[] extra = extras.get(i);
				buffer.put((byte) extra[0]).put((byte) extra[1]).put((byte) extra[2]).putShort((short) extra[3]);
			}
		}
		buffer.flip();
		return holder;
	}

	/**
	 * Bakes a variant record: one model as it is, several as a CompositeBakedModel that picks one
	 * by weight from the position seed.
	 */
	public static IBakedModel bakeHolder(VariantRecord holder, String variant, ModelBakeContext ctx) throws IOException
	{
		ByteBuffer buffer = holder.buffer.duplicate();
		boolean extras = (buffer.get() & 1) != 0;
		int count = buffer.get() & 0xFF, total = 0;
		IBakedModel[] models = new IBakedModel[count];
		long[] keys = new long[count + 1];
		for (int i = 0; i < count; i++)
		{
			String name = readString(buffer);
			int x = 0, y = 0, weight = 1;
			if (extras)
			{
				x = buffer.get();
				y = buffer.get();
				buffer.get();
				weight = buffer.getShort();
			}
			ResourceState state = loadModelFile(name);
			if (state == null)
				throw new IOException("no model " + name + " for variant " + variant);
			ctx.rotation = (byte) (x << 2 | y);
			models[i] = bakeModel(ctx, state, name, null);
			total += weight;
			keys[i + 1] = (long) total << 32 | i;
		}
		ctx.rotation = 0;
		if (count == 1)
			return models[0];
		keys[0] = (long) total << 32 | count;
		return new CompositeBakedModel(models, keys);
	}

	/**
	 * Bakes the entry of a model location: a missing or unreadable one gives the missing model.
	 */
	public static IBakedModel bakeEntry(ModelBakeContext ctx, String key, ModelFormat format, String resourcePath, IBakedModel missing)
	{
		VariantRecord holder = (VariantRecord) BakedModelHooks.stateMapLookup.get(key);
		if (holder == null)
		{
			MiscUtil.log(LogTags.MODEL, "Model %s: %s", key, format);
			return missing;
		}
		try
		{
			return bakeHolder(holder, resourcePath, ctx);
		}
		catch (IOException | RuntimeException e)
		{
			MiscUtil.log(LogTags.MODEL, "Can't bake model %s: %s", key, e);
			return missing;
		}
	}

	/**
	 * Bakes a model file with its parents: textures and display transforms are merged from the
	 * root down (the nearest file wins), the elements and ambient occlusion come from the nearest
	 * file that has them. The variant rotation in ctx.rotation turns the quads.
	 */
	public static IBakedModel bakeModel(ModelBakeContext ctx, ResourceState source, String path, Function getter) throws IOException
	{
		List<ResourceState> chain = resolveChain(source, path);
		Map<String, String> textures = resolveTextures(chain);
		ResourceState geometry = null;
		int[] display = new int[TransformIndices.transformDataSize];
		int[][] parts = new int[8][];
		for (int i = chain.size() - 1; i >= 0; i--)
		{
			ResourceState state = chain.get(i);
			if (state.count >= 0)
				geometry = state;
			for (int type = 0, at = 1; type < 8; type++)
			{
				int mask = state.ints[0] >>> (type << 2) & 0xf;
				if (mask == 0)
					continue;
				int length = Integer.bitCount(mask & 7) * 3;
				parts[type] = Arrays.copyOfRange(state.ints, at - 1, at + length);
				parts[type][0] = mask;
				at += length;
			}
		}
		int length = 1;
		for (int type = 0; type < 8; type++)
			if (parts[type] != null)
			{
				display[0] |= parts[type][0] << (type << 2);
				System.arraycopy(parts[type], 1, display, length, parts[type].length - 1);
				length += parts[type].length - 1;
			}
		ResourceState root = chain.get(chain.size() - 1);
		boolean generated = root.small == 1;
		boolean layerDependent = false;
		int stride;
		List<int[]>[] faces = new List[7];
		for (int i = 0; i < 7; i++)
			faces[i] = new ArrayList<>();
		int xSteps = ctx.rotation >> 2 & 3, ySteps = ctx.rotation & 3;
		if (geometry != null)
		{
			int at = 1 + Integer.bitCount(geometry.ints[0] & 0x77777777) * 3, f = 0, face = 0, texture = geometry.labels.length;
			for (int e = 0; e < geometry.count; e++, f += 6)
			{
				float[] box = Arrays.copyOfRange(geometry.floats, f, f + 6);
				for (int n = geometry.ints[at++]; n > 0; n--, face++)
				{
					int packed = geometry.ints[at++];
					int facing = packed & 0xFF, cull = (packed >>> 8 & 0xFF) - 1, tint = (packed >>> 16) - 1;
					float[] uv = Arrays.copyOfRange(geometry.floats, f + 6, f + 10);
					f += 4;
					TextureAtlasSprite sprite = sprite(getter, resolveTexture(textures, geometry.strings[texture + face]));
					int[] quad = bakeFace(box, facing, uv, sprite, tint, xSteps, ySteps);
					layerDependent |= tint >= 0;
					faces[cull < 0 ? 6 : rotateFace(cull, xSteps, ySteps)].add(quad);
				}
			}
		}
		// builtin/generated: each layer's sprite on a front and a back face, tinted by its layer (the
		// game's generator also edges each opaque texel, which is left out here)
		for (int layer = 0; generated && geometry == null && textures.containsKey("layer" + layer); layer++)
		{
			TextureAtlasSprite sprite = sprite(getter, resolveTexture(textures, "#layer" + layer));
			float[] box = { 0.0F, 0.0F, 7.5F / 16.0F, 1.0F, 1.0F, 8.5F / 16.0F };
			faces[6].add(bakeFace(box, 3, new float[] { 0, 0, 16, 16 }, sprite, layer, xSteps, ySteps));
			faces[6].add(bakeFace(box, 2, new float[] { 16, 0, 0, 16 }, sprite, layer, xSteps, ySteps));
			layerDependent = true;
		}
		stride = vertexStride(layerDependent);
		int total = 3;
		for (List<int[]> list : faces)
			total += list.size() * stride;
		int[] data = new int[total];
		int pos = 3;
		for (int i = 0; i < 7; i++)
		{
			if (i < 6)
				data[i >>> 1] |= faces[i].size() << ((i & 1) << 4);
			for (int[] quad : faces[i])
			{
				System.arraycopy(quad, layerDependent ? 0 : 1, data, pos, stride);
				pos += stride;
			}
		}
		TextureAtlasSprite particle = textures.containsKey("particle") ? sprite(getter, resolveTexture(textures, "#particle")) : null;
		return new BakedItemModel(data, layerDependent, root.flag == 0, !generated, root.small == 2, particle, display[0] == 0 ? null : Arrays.copyOf(display, length), null, null);
	}

	/**
	 * A model file and its parents, nearest first. The built-in parents end the chain and mark its
	 * root: 1 for builtin/generated, 2 for builtin/entity.
	 */
	static List<ResourceState> resolveChain(ResourceState source, String path) throws IOException
	{
		List<ResourceState> chain = new ArrayList<>();
		for (ResourceState state = source; ; )
		{
			chain.add(state);
			if (state.name == null)
				return chain;
			if (state.name.equals("minecraft:builtin/generated") || state.name.equals("minecraft:builtin/entity"))
			{
				ResourceState builtin = new ResourceState();
				builtin.name = null;
				builtin.ints = new int[1];
				builtin.labels = builtin.strings = new String[0];
				builtin.count = -1;
				builtin.small = (byte) (state.name.endsWith("generated") ? 1 : 2);
				chain.add(builtin);
				return chain;
			}
			if (chain.size() > 32)
				throw new IOException("parent loop in " + path);
			state = loadModelFile(state.name);
			if (state == null)
				throw new IOException("missing parent of " + path);
		}
	}

	static Map<String, String> resolveTextures(List<ResourceState> chain)
	{
		Map<String, String> textures = new HashMap<>();
		for (int i = chain.size() - 1; i >= 0; i--)
		{
			ResourceState state = chain.get(i);
			for (int t = 0; t < state.labels.length; t++)
				textures.put(state.labels[t], state.strings[t]);
		}
		return textures;
	}

	/**
	 * The texture a face reference names: "#x" references are followed through the variables; one
	 * that ends nowhere gives the missing sprite's name.
	 */
	static String resolveTexture(Map<String, String> textures, String reference)
	{
		for (int i = 0; i < 8 && reference.startsWith("#"); i++)
			reference = textures.getOrDefault(reference.substring(1), "#");
		if (reference.startsWith("#") || reference.isEmpty() || new ResourceLocation(reference).equals(TextureMap.field_174945_f))
			return ModelBakeContext.MISSING_SPRITE_NAME;
		return new ResourceLocation(reference).toString();
	}

	static TextureAtlasSprite sprite(Function getter, String name)
	{
		if (getter != null && getter != ModelLoader.defaultTextureGetter())
			return (TextureAtlasSprite) getter.apply(new ResourceLocation(name));
		return Minecraft.func_71410_x().func_147117_R().func_110572_b(name);
	}

	/** Corner indexes into from/to (0..2 from, 3..5 to) of each face's four vertices. */
	static final int[][] FACE_CORNERS = {
		{ 0, 1, 5, 0, 1, 2, 3, 1, 2, 3, 1, 5 },
		{ 0, 4, 2, 0, 4, 5, 3, 4, 5, 3, 4, 2 },
		{ 3, 4, 2, 3, 1, 2, 0, 1, 2, 0, 4, 2 },
		{ 0, 4, 5, 0, 1, 5, 3, 1, 5, 3, 4, 5 },
		{ 0, 4, 2, 0, 1, 2, 0, 1, 5, 0, 4, 5 },
		{ 3, 4, 5, 3, 1, 5, 3, 1, 2, 3, 4, 2 } };

	/**
	 * One quad: its tint index, then four vertices of x, y, z and the sprite's u, v. A face
	 * without uv takes it from the element's box; the variant rotation turns the positions about
	 * the block's centre.
	 */
	static int[] bakeFace(float[] box, int facing, float[] uv, TextureAtlasSprite sprite, int tint, int xSteps, int ySteps)
	{
		if (Float.isNaN(uv[0]))
		{
			float x0 = box[0] * 16, y0 = box[1] * 16, z0 = box[2] * 16, x1 = box[3] * 16, y1 = box[4] * 16, z1 = box[5] * 16;
			float[][] defaults = { { x0, 16 - z1, x1, 16 - z0 }, { x0, z0, x1, z1 }, { 16 - x1, 16 - y1, 16 - x0, 16 - y0 }, { x0, 16 - y1, x1, 16 - y0 }, { z0, 16 - y1, z1, 16 - y0 }, { 16 - z1, 16 - y1, 16 - z0, 16 - y0 } };
			uv = defaults[facing];
		}
		int[] quad = new int[21];
		quad[0] = tint;
		int[] corners = FACE_CORNERS[facing];
		for (int v = 0; v < 4; v++)
		{
			float[] p = { box[corners[v * 3]] - 0.5F, box[corners[v * 3 + 1]] - 0.5F, box[corners[v * 3 + 2]] - 0.5F };
			rotate(p, xSteps, ySteps);
			int at = 1 + v * 5;
			quad[at] = Float.floatToRawIntBits(p[0] + 0.5F);
			quad[at + 1] = Float.floatToRawIntBits(p[1] + 0.5F);
			quad[at + 2] = Float.floatToRawIntBits(p[2] + 0.5F);
			quad[at + 3] = Float.floatToRawIntBits(sprite.func_94214_a(v < 2 ? uv[0] : uv[2]));
			quad[at + 4] = Float.floatToRawIntBits(sprite.func_94207_b(v == 0 || v == 3 ? uv[1] : uv[3]));
		}
		return quad;
	}

	/**
	 * Turns a vector as the game's model rotations do: y quarter turns first, then x quarter turns,
	 * each by minus 90 degrees.
	 */
	static void rotate(float[] p, int xSteps, int ySteps)
	{
		for (int i = 0; i < ySteps; i++)
		{
			float x = p[0];
			p[0] = -p[2];
			p[2] = x;
		}
		for (int i = 0; i < xSteps; i++)
		{
			float y = p[1];
			p[1] = p[2];
			p[2] = -y;
		}
	}

	static final int[][] FACE_VECTORS = { { 0, -1, 0 }, { 0, 1, 0 }, { 0, 0, -1 }, { 0, 0, 1 }, { -1, 0, 0 }, { 1, 0, 0 } };

	/**
	 * The face a face turns into under a variant rotation.
	 */
	static int rotateFace(int face, int xSteps, int ySteps)
	{
		float[] v = { FACE_VECTORS[face][0], FACE_VECTORS[face][1], FACE_VECTORS[face][2] };
		rotate(v, xSteps, ySteps);
		for (int i = 0; i < 6; i++)
			if (FACE_VECTORS[i][0] == v[0] && FACE_VECTORS[i][1] == v[1] && FACE_VECTORS[i][2] == v[2])
				return i;
		throw new IllegalStateException();
	}

	/**
	 * Ints per packed quad: four vertices of five, and the tint index when layerDependent.
	 */
	public static int vertexStride(boolean layerDependent)
	{
		return layerDependent ? 21 : 20;
	}

	/**
	 * The packed data of a model: the seed's pick when it has a weighted table.
	 */
	public static int[] getBakedData(BakedItemModel model, long seed)
	{
		return model.parentModel != null ? FcRender.selectRawData(model.parentModel, model, seed) : model.rawData;
	}

	// ---- model names and the baked registry

	/**
	 * A model file's name as the loader keeps it: "minecraft:" added when it has no namespace.
	 */
	static String toModelName(String name)
	{
		return new ResourceLocation(name).toString();
	}

	/**
	 * A model location's key as the registry keeps it: namespace, path and variant in the game's
	 * form ("minecraft:" added, lower case, "normal" without a variant).
	 */
	public static String toResourcePath(String key)
	{
		return new ModelResourceLocation(key).toString();
	}

	public static boolean isValidKey(String key)
	{
		return key.indexOf('#') > 0 && key.equals(toResourcePath(key));
	}

	public static boolean isValidPath(String path)
	{
		return path.indexOf(':') > 0 && path.indexOf('#') < 0 && path.equals(toModelName(path));
	}

	/**
	 * Registers a baked model under its key; the key's states then answer with it.
	 */
	public static IBakedModel registerModel(String key, IBakedModel model)
	{
		BakedModelHooks.blockStateCache.put(key, model);
		return model;
	}

	public static void putModel(String key, IBakedModel model)
	{
		BakedModelHooks.blockStateCache.put(key, model);
	}

	public static IBakedModel getModel(String key)
	{
		return (IBakedModel) BakedModelHooks.blockStateCache.get(key);
	}

	/**
	 * The baked model of a location, or the missing model; the location is put in the registry's
	 * form first.
	 */
	public static IBakedModel getBakedByName(String name, boolean block)
	{
		IBakedModel model = getModel(toResourcePath(name));
		if (model != null)
			return model;
		MiscUtil.log(LogTags.MODEL, "No %s model for %s", block ? "block" : "item", name);
		return BakedModelHooks.currentModel;
	}

	public static IBakedModel getBakedModelByKey(String key)
	{
		IBakedModel model = getModel(key);
		return model != null ? model : BakedModelHooks.currentModel;
	}

	/**
	 * The baked model a SubModel stands for.
	 */
	public static IBakedModel bakeModel(String path)
	{
		return getBakedByName(path, false);
	}

	/**
	 * The mapper registered for a block, else the default one.
	 */
	public static IStateMapper getStateMapper(Block block)
	{
		IStateMapper mapper = (IStateMapper) BakedModelHooks.bakedCache.get(block);
		return mapper != null ? mapper : BakedModelHooks.defaultStateMapper;
	}

	/**
	 * The model location of a state: the game's own mappers (BakedModelHooks.stateMapperRef) are
	 * asked for the one state, the others map the whole block.
	 */
	public static String getStateModelName(IStateMapper mapper, IBlockState state)
	{
		ModelResourceLocation location;
		if (((Map) BakedModelHooks.stateMapperRef.get()).containsKey(mapper.getClass()))
			location = (ModelResourceLocation) Helpers.invokeMethod(BakedModelHooks.stateMapMethod, mapper, state);
		else
			location = mapper.func_178130_a(state.func_177230_c()).get(state);
		return location == null ? null : location.toString();
	}

	/**
	 * The model location of an item stack: the one registered for its item and metadata, else
	 * what its mesh definition gives; null without either.
	 */
	public static String getItemModelName(ItemStack stack)
	{
		Item item = stack.func_77973_b();
		String name = (String) BakedModelHooks.bakedRegistry.get(item, stack.func_77960_j());
		if (name != null)
			return name;
		ItemMeshDefinition definition = (ItemMeshDefinition) BakedModelHooks.modelLookup.get(item);
		ModelResourceLocation location = definition != null ? definition.func_178113_a(stack) : null;
		return location != null ? location.toString() : null;
	}

	// ---- IModel lookup

	public static IModel getCachedModel(String key)
	{
		return (IModel) BakedModelHooks.modelCache.get(key);
	}

	/**
	 * The IModel of a name: a model location ("#" variant) gives a SubModel of its compiled
	 * variant, a model file a CustomModel of its parsed file (the missing model's name the
	 * game's missing model). Null when there is none.
	 */
	public static IModel findModel(String key)
	{
		IModel model = getCachedModel(key);
		if (model != null)
			return model;
		if (key.indexOf('#') >= 0)
		{
			String path = toResourcePath(key);
			VariantRecord holder = (VariantRecord) BakedModelHooks.stateMapLookup.get(path);
			if (holder == null)
				return null;
			model = new SubModel(holder, path);
		}
		else
		{
			ResourceState state = loadModelFile(toModelName(key));
			if (state == null)
				return null;
			model = createModel(state, toModelName(key));
		}
		BakedModelHooks.modelCache.put(key, model);
		return model;
	}

	/**
	 * The parsed model file of a name, read once per bake; null when missing or unreadable.
	 */
	static ResourceState loadModelFile(String name)
	{
		ResourceState state = (ResourceState) BakedModelHooks.quadCache.get(name);
		if (state != null)
			return state;
		ResourceLocation missing = BakedModelHooks.modelLocation;
		if (name.equals(missing.func_110624_b() + ":" + missing.func_110623_a()))
			state = BakedModelHooks.bakeryField;
		else
			try
			{
				ResourceLocation location = new ResourceLocation(name);
				String json = readResource(new ResourceLocation(location.func_110624_b(), "models/" + location.func_110623_a() + ".json"));
				if (json == null)
					return null;
				state = ClientUtil.createAccessor(json);
			}
			catch (IOException | RuntimeException e)
			{
				MiscUtil.log(LogTags.MODEL, "Can't read model %s: %s", name, e);
				return null;
			}
		BakedModelHooks.quadCache.put(name, state);
		return state;
	}

	/**
	 * A resource of the game's resource manager as text; null when there is no such resource.
	 */
	static String readResource(ResourceLocation location) throws IOException
	{
		IResource resource;
		try
		{
			resource = Minecraft.func_71410_x().func_110442_L().func_110536_a(location);
		}
		catch (FileNotFoundException e)
		{
			return null;
		}
		try (InputStream in = resource.func_110527_b())
		{
			return new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
		}
	}

	public static IModel createModel(ResourceState state, String path)
	{
		return new CustomModel(state, path);
	}

	/**
	 * Sets a texture variable of a parsed model, adding it when new.
	 */
	public static void putTexture(ResourceState state, String key, String value)
	{
		int index = Arrays.asList(state.labels).indexOf(key);
		if (index >= 0)
		{
			state.strings[index] = value;
			return;
		}
		int n = state.labels.length;
		state.labels = Arrays.copyOf(state.labels, n + 1);
		state.labels[n] = key;
		String[] strings = new String[state.strings.length + 1];
		System.arraycopy(state.strings, 0, strings, 0, n);
		strings[n] = value;
		System.arraycopy(state.strings, n, strings, n + 1, state.strings.length - n);
		state.strings = strings;
	}

	/**
	 * The IModel of a game ModelBlock: the model file it was read from.
	 */
	public static IModel toModel(ModelBlock block)
	{
		return findModel(block.field_178317_b);
	}

	/**
	 * An IModel under another name (the location the loader asked for); the model itself when it
	 * is the same or there is none.
	 */
	public static IModel retexture(IModel model, String name)
	{
		IModel named = findModel(name);
		return named != null ? named : model;
	}

	/**
	 * The textures a parsed model's faces and particle use, parents included.
	 */
	public static void collectTextures(ModelBakeContext ctx, ResourceState state, String path, Set textures) throws IOException
	{
		List<ResourceState> chain = resolveChain(state, path);
		Map<String, String> variables = resolveTextures(chain);
		for (ResourceState s : chain)
			if (s.count >= 0)
			{
				for (int i = s.labels.length; i < s.strings.length; i++)
					addTexture(textures, resolveTexture(variables, s.strings[i]));
				break;
			}
		if (variables.containsKey("particle"))
			addTexture(textures, resolveTexture(variables, "#particle"));
		for (int layer = 0; chain.get(chain.size() - 1).small == 1 && variables.containsKey("layer" + layer); layer++)
			addTexture(textures, resolveTexture(variables, "#layer" + layer));
	}

	static void addTexture(Set textures, String name)
	{
		if (!name.equals(ModelBakeContext.MISSING_SPRITE_NAME))
			textures.add(name);
	}

	/**
	 * The textures of every model a variant record names.
	 */
	public static void collectTextures(VariantRecord holder, String path, ModelBakeContext ctx, Set textures) throws IOException
	{
		Set<String> models = new HashSet<>();
		collectDependencies(holder, path, models);
		for (String model : models)
		{
			ResourceState state = loadModelFile(model);
			if (state == null)
				throw new IOException("no model " + model + " for " + path);
			collectTextures(ctx, state, model, textures);
		}
	}

	/**
	 * The model names a variant record holds.
	 */
	public static void collectDependencies(VariantRecord holder, String variant, Set dependencies) throws IOException
	{
		ByteBuffer buffer = holder.buffer.duplicate();
		boolean extras = (buffer.get() & 1) != 0;
		for (int count = buffer.get() & 0xFF; count > 0; count--)
		{
			dependencies.add(readString(buffer));
			if (extras)
				buffer.position(buffer.position() + 5);
		}
	}

	// ---- strings in model records: an unsigned short length, then the UTF-8 bytes

	public static int utf8Length(String s)
	{
		return s.getBytes(StandardCharsets.UTF_8).length;
	}

	public static void writeString(ByteBuffer buffer, String s)
	{
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		buffer.putShort((short) bytes.length).put(bytes);
	}

	public static String readString(ByteBuffer buffer)
	{
		byte[] bytes = new byte[buffer.getShort() & 0xFFFF];
		buffer.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	// ---- model drawing: quads into RenderConstants.shaderCache, drawn as GL quads when full or flushed

	/**
	 * A colour as the game passes it: alpha, red, green, blue from the high byte down.
	 */
	public static int packColor(float red, float green, float blue, float alpha)
	{
		return (int) (alpha * 255.0F) << 24 | (int) (red * 255.0F) << 16 | (int) (green * 255.0F) << 8 | (int) (blue * 255.0F);
	}

	/**
	 * The colour int whose bytes lie in memory as red, green, blue, alpha.
	 */
	static int toVertexColor(int argb)
	{
		int abgr = argb & 0xFF00FF00 | (argb & 0xFF) << 16 | argb >>> 16 & 0xFF;
		return FastBufferBuilder.bigEndian ? Integer.reverseBytes(abgr) : abgr;
	}

	/**
	 * Writes one vertex (7 ints: position, colour, texture, normal) and moves on.
	 */
	static void putVertex(FastBufferBuilder buffer, int x, int y, int z, int color, int u, int v)
	{
		IntBuffer ints = getIntBuffer(buffer);
		if (ints.remaining() < 7)
			flushBuffer(buffer);
		int at = ints.position();
		ints.put(at, x).put(at + 1, y).put(at + 2, z).put(at + 3, toVertexColor(color)).put(at + 4, u).put(at + 5, v).put(at + 6, 0);
		buffer.func_181675_d();
	}

	/**
	 * Writes a game quad's four vertices in one colour; compact quads have 6 ints per vertex
	 * (BakedItemModel.ITEM_VERTEX_FORMAT), the others the game's 7.
	 */
	public static void putQuad(FastBufferBuilder buffer, int[] data, int offset, boolean compact, int color)
	{
		int stride = compact ? 6 : 7;
		if (getIntBuffer(buffer).remaining() < 28)
			flushBuffer(buffer);
		for (int v = 0, at = offset; v < 4; v++, at += stride)
			putVertex(buffer, data[at], data[at + 1], data[at + 2], color, data[at + 4], data[at + 5]);
	}

	/**
	 * Writes packed quads from start to end (FcRender.buildQuads' layout): tinted ones in color,
	 * the others in intensity.
	 */
	public static void renderBlockQuads(int[] data, int start, int end, boolean layerDependent, int intensity, int color, FastBufferBuilder buffer)
	{
		for (int q = start; q < end; q += vertexStride(layerDependent))
			putPackedQuad(buffer, data, q, layerDependent, layerDependent && data[q] >= 0 ? color : intensity);
	}

	/**
	 * Writes packed quads from start to end: tinted ones in the stack's colour when hasStack, the
	 * others in colorMultiplier.
	 */
	public static void renderItemQuads(int[] data, int start, int end, boolean layerDependent, boolean hasStack, ItemStack stack, int colorMultiplier, FastBufferBuilder buffer)
	{
		for (int q = start; q < end; q += vertexStride(layerDependent))
			putPackedQuad(buffer, data, q, layerDependent, hasStack && layerDependent && data[q] >= 0 ? itemColorFor(stack, data[q]) : colorMultiplier);
	}

	static void putPackedQuad(FastBufferBuilder buffer, int[] data, int q, boolean layerDependent, int color)
	{
		if (getIntBuffer(buffer).remaining() < 28)
			flushBuffer(buffer);
		for (int v = 0, at = q + (layerDependent ? 1 : 0); v < 4; v++, at += 5)
			putVertex(buffer, data[at], data[at + 1], data[at + 2], color, data[at + 3], data[at + 4]);
	}

	/**
	 * The game's colour of a stack's tint layer, opaque.
	 */
	public static int itemColorFor(ItemStack stack, int tintIndex)
	{
		return RenderConstants.itemColors.func_186728_a(stack, tintIndex) | 0xFF000000;
	}

	/**
	 * Draws the vertices written so far as quads and empties the buffer.
	 */
	public static void flushBuffer(FastBufferBuilder buffer)
	{
		IntBuffer ints = getIntBuffer(buffer);
		int vertices = ints.position() / 7;
		ints.position(0);
		if (vertices == 0)
			return;
		ByteBuffer bytes = buffer.byteBuffer;
		GL11.glVertexPointer(3, GL11.GL_FLOAT, 28, (ByteBuffer) bytes.position(0));
		GL11.glColorPointer(4, GL11.GL_UNSIGNED_BYTE, 28, (ByteBuffer) bytes.position(12));
		GL11.glTexCoordPointer(2, GL11.GL_FLOAT, 28, (ByteBuffer) bytes.position(16));
		bytes.position(0);
		GL11.glEnableClientState(GL11.GL_VERTEX_ARRAY);
		GL11.glEnableClientState(GL11.GL_COLOR_ARRAY);
		GL11.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		GL11.glDrawArrays(GL11.GL_QUADS, 0, vertices);
		GL11.glDisableClientState(GL11.GL_VERTEX_ARRAY);
		GL11.glDisableClientState(GL11.GL_COLOR_ARRAY);
		GL11.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
	}

	// ---- camera transforms of packed transform data (BakedItemModel.transformData's layout)

	/**
	 * The matrix of a camera transform, column by column into out (a new buffer when null), or
	 * null when the data keeps the identity for that type. leftHand mirrors it in x, as the game
	 * does for the left hand.
	 */
	public static DoubleBuffer buildTransform(int[] data, TransformType type, boolean leftHand, DoubleBuffer out, Matrix4 scratch, Matrix4 result)
	{
		return buildTransform(data, type, (byte) 7, leftHand, out, scratch, result);
	}

	/**
	 * As above, with only the parts in mask: 1 translation, 2 rotation, 4 scale.
	 */
	public static DoubleBuffer buildTransform(int[] data, TransformType type, byte mask, boolean leftHand, DoubleBuffer out, Matrix4 scratch, Matrix4 result)
	{
		if (data == null || type == null || type == TransformType.NONE)
			return null;
		int index = type.ordinal() - 1, at = 1;
		for (int t = 0; t < index; t++)
			at += Integer.bitCount(data[0] >>> (t << 2) & 7) * 3;
		int parts = data[0] >>> (index << 2) & 0xf;
		if (parts == 0 || (parts & 8) != 0 || (parts & mask) == 0)
			return null;
		float[] v = { 0, 0, 0, 0, 0, 0, 1, 1, 1 };
		for (int p = 0; p < 3; p++)
			if ((parts & 1 << p) != 0)
			{
				if ((mask & 1 << p) != 0)
					for (int i = 0; i < 3; i++)
						v[p * 3 + i] = Float.intBitsToFloat(data[at + i]);
				at += 3;
			}
		Matrix4 m = result != null ? result : new Matrix4(), r = scratch != null ? scratch : new Matrix4();
		// translation, then rotation about x, y and z (the stored angles are negated radians), then scale
		System.arraycopy(Matrix4.IDENTITY, 0, m.m, 0, 16);
		m.m[12] = v[0];
		m.m[13] = v[1];
		m.m[14] = v[2];
		for (int axis = 0; axis < 3; axis++)
		{
			double angle = -v[3 + axis], c = Math.cos(angle), s = Math.sin(angle);
			int a = (axis + 1) % 3, b = (axis + 2) % 3;
			System.arraycopy(Matrix4.IDENTITY, 0, r.m, 0, 16);
			r.m[a * 4 + a] = c;
			r.m[b * 4 + a] = -s;
			r.m[a * 4 + b] = s;
			r.m[b * 4 + b] = c;
			multiply(m, r);
		}
		System.arraycopy(Matrix4.IDENTITY, 0, r.m, 0, 16);
		r.m[0] = v[6];
		r.m[5] = v[7];
		r.m[10] = v[8];
		multiply(m, r);
		if (leftHand)
			for (int i = 0; i < 16; i++)
				if ((i >> 2 == 0) != ((i & 3) == 0))
					m.m[i] = -m.m[i];
		if (out == null)
			out = BufferUtils.createDoubleBuffer(16);
		out.clear();
		out.put(m.m);
		out.flip();
		return out;
	}

	/** m = m * r, both column by column. */
	static void multiply(Matrix4 m, Matrix4 r)
	{
		double[] product = new double[16];
		for (int row = 0; row < 4; row++)
			for (int column = 0; column < 4; column++)
				for (int k = 0; k < 4; k++)
					product[column * 4 + row] += m.m[k * 4 + row] * r.m[column * 4 + k];
		System.arraycopy(product, 0, m.m, 0, 16);
	}

	/**
	 * The first type, from the index start on, that the header has data for; null when none.
	 */
	public static TransformType defaultType(int header, byte start)
	{
		for (int t = start; t < TransformIndices.transformTypes.length; t++)
			if ((header >>> (t << 2) & 0xf) != 0)
				return TransformIndices.transformTypes[t];
		return null;
	}

	/**
	 * Checks that the data holds the floats its header names.
	 */
	public static void prepare(int[] data, byte mask, boolean leftHand, boolean calc)
	{
		int length = 1;
		for (int t = 0; t < 8; t++)
			length += Integer.bitCount(data[0] >>> (t << 2) & 7) * 3;
		if (data.length < length)
			throw new IllegalArgumentException("transform data of " + data.length + " ints, header needs " + length);
	}

	/**
	 * Forge's transformation of a matrix given column by column.
	 */
	public static TRSRTransformation toTransformation(DoubleBuffer buffer)
	{
		Matrix4f matrix = new Matrix4f();
		for (int i = 0; i < 16; i++)
			matrix.setElement(i & 3, i >> 2, (float) buffer.get(i));
		return new TRSRTransformation(matrix);
	}
}
