package miteren;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.chunk.Chunk;

/**
 * The chunk grid a RenderGlobal keeps in FCr: diameter x diameter chunk columns around the camera,
 * each of height sections, laid out column by column (x fastest, then z), with the sections of a
 * column next to each other.
 */
final class ChunkColumnCache
{
	public int radius, diameter;
	public final int height;
	/** Section builds handed to the worker pool and not yet drained from queue. */
	public int outstandingBuilds;
	/** The grid's origin chunk X and Z. */
	public int originX, originZ;
	public Chunk[] chunks;
	public ClassContext[] sections;
	/** Per section slot: the flags in the high bits, the build stamp in the low 40 bits. */
	public long[] lastUpdate;
	public short[] heightMap;
	/** The frustum planes (0 to 23) and the camera position (30 to 32) of the last frame. */
	public final double[] weights = new double[33];
	/** 0: no buffers; 3: vertex buffers; 4: vertex buffers with vertex arrays. */
	public final byte mode;
	/** Per render layer, the regions the sections' vertices are uploaded into. */
	public RegionAllocator[][] renderLists = new RegionAllocator[EntityRenderHelper.renderLayers.length][0];
	/** The sections with something to draw, nearest first. */
	public List<ClassContext> drawable = new ArrayList<ClassContext>();
	/** The sections waiting for a build, nearest first. */
	public List<ClassContext> pending = new ArrayList<ClassContext>();
	public final List<ClassContext> seen = new ArrayList<ClassContext>(), sectionList = new ArrayList<ClassContext>(), extras = new ArrayList<ClassContext>(),
		pendingTiles = new ArrayList<ClassContext>(), entityBuffer = new ArrayList<ClassContext>();
	/** Finished builds, filled by the workers; read and cleared under its own lock. */
	public final List<ClassContext> queue = new ArrayList<ClassContext>();

	public ChunkColumnCache(int radius, int sections, byte mode)
	{
		this.radius = radius;
		this.diameter = 2 * radius + 1;
		this.height = sections;
		this.mode = mode;
		this.chunks = new Chunk[MiscUtil.roundUpSize(diameter)];
		this.sections = new ClassContext[chunks.length * sections];
		this.lastUpdate = new long[this.sections.length];
		this.heightMap = new short[this.sections.length];
	}
}
