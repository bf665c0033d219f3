package miteren;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.chunk.Chunk;

/**
 * The chunk grid a RenderGlobal keeps in FCr: diameter x diameter chunk columns around the camera,
 * each of height sections, laid out column by column (x fastest, then z), with the sections of a
 * column next to each other.
 */
final class SectionGrid
{
	public int radius, diameter;
	public final int height;
	/** Section builds handed to the worker pool and not yet drained from queue. */
	public int outstandingBuilds;
	/** The grid's origin chunk X and Z. */
	public int originX, originZ;
	public Chunk[] chunks;
	public RenderSection[] sections;
	/** Per section slot: the flags in the high bits, the build stamp in the low 40 bits. */
	public long[] lastUpdate;
	public short[] heightMap;
	/** The frustum planes (0 to 23) and the camera position (30 to 32) of the last frame. */
	public final double[] frustum = new double[33];
	/** 0: no buffers; 3: vertex buffers; 4: vertex buffers with vertex arrays. */
	public final byte mode;
	/** Per render layer, the regions the sections' vertices are uploaded into. */
	public RegionAllocator[][] renderLists = new RegionAllocator[EntityRenderHelper.renderLayers.length][0];
	/** The sections with something to draw, nearest first. */
	public List<RenderSection> drawable = new ArrayList<RenderSection>();
	/** The sections waiting for a build, nearest first. */
	public List<RenderSection> pending = new ArrayList<RenderSection>();
	public final List<RenderSection> seen = new ArrayList<RenderSection>(), sectionList = new ArrayList<RenderSection>(), extras = new ArrayList<RenderSection>(),
		pendingTiles = new ArrayList<RenderSection>(), entityBuffer = new ArrayList<RenderSection>();
	/** Finished builds, filled by the workers; read and cleared under its own lock. */
	public final List<RenderSection> queue = new ArrayList<RenderSection>();

	public SectionGrid(int radius, int sections, byte mode)
	{
		this.radius = radius;
		this.diameter = 2 * radius + 1;
		this.height = sections;
		this.mode = mode;
		this.chunks = new Chunk[MiscUtil.roundUpSize(diameter)];
		this.sections = new RenderSection[chunks.length * sections];
		this.lastUpdate = new long[this.sections.length];
		this.heightMap = new short[this.sections.length];
	}
}
