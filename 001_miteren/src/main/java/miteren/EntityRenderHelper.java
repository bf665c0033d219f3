package miteren;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.BlockRenderLayer;

/**
 * The chunk renderer's shared tables and shaders.
 */
final class EntityRenderHelper
{
	static final boolean assertionsOff = !EntityRenderHelper.class.desiredAssertionStatus();

	/** The block render layers: one vertex buffer per layer in a build and in the grid. */
	public static final BlockRenderLayer[] renderLayers = BlockRenderLayer.values();
	public static final BlockRenderLayer[] renderPasses = renderLayers;
	public static final BlockRenderLayer[] bufferKinds = renderLayers;

	/** Bytes of one vertex slot; regions hand out four slots (a quad) at a time. */
	public static final int slotBytes = VertexLayout.vertexSize;

	/** Translucent sections with fewer vertices than this are drawn batched per region. */
	public static int batchThreshold = 1024;

	/** Scratch list of the regions a draw touched. */
	public static final List pool = new ArrayList();

	/** The chunk programs, made on the first render tick once ClientPlatform set their sources. */
	public static ChunkShader solidShader, translucentShader, cutoutShader;
}
