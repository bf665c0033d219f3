package miteren;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.culling.ICamera;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.entity.Entity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockRenderLayer;

/**
 * The chunk renderer's shared tables and shaders, and the world's entity drawing.
 */
final class EntityRenderHelper
{
	static final boolean assertionsOff = !EntityRenderHelper.class.desiredAssertionStatus();

	/** The block render layers: one vertex buffer per layer in a build and in the grid. */
	public static final BlockRenderLayer[] renderLayers = BlockRenderLayer.values();

	/** Bytes of one vertex slot; regions hand out four slots (a quad) at a time. */
	public static final int slotBytes = VertexLayout.vertexSize;

	/** Translucent sections with fewer vertices than this are drawn batched per region. */
	public static int batchThreshold = 1024;

	/** Scratch list of the regions a draw touched. */
	public static final List pool = new ArrayList();

	/** The chunk programs, made on the first render tick once ClientPlatform set their sources. */
	public static ChunkShader solidShader, translucentShader, cutoutShader;

	/** The last frame's entities: drawn, in the world, and left out by the camera. */
	static int entitiesRendered, entitiesTotal, entitiesHidden;

	/**
	 * Draws the world's entities the camera sees (the viewer itself only in a third-person view),
	 * then the tile entities of the sections the chunk grid shows.
	 */
	static void renderEntities(RenderGlobal renderer, Entity viewer, ICamera camera, float partialTicks)
	{
		final Minecraft minecraft = Minecraft.func_71410_x();
		final RenderManager manager = minecraft.func_175598_ae();
		final List<Entity> entities = renderer.field_72769_h.field_72996_f;
		entitiesTotal = entities.size();
		entitiesRendered = entitiesHidden = 0;

		for (Entity entity : entities)
		{
			if (entity == viewer && minecraft.field_71474_y.field_74320_O == 0)
			{
				continue;
			}
			if (manager.func_178635_a(entity, camera, viewer.field_70165_t, viewer.field_70163_u, viewer.field_70161_v))
			{
				manager.func_188388_a(entity, partialTicks, false);
				++entitiesRendered;
			}
			else
			{
				++entitiesHidden;
			}
		}
		for (RenderSection section : ((SectionGrid) renderer.FCr).drawable)
		{
			if (section.chunk == null)
			{
				continue;
			}
			for (TileEntity tile : section.chunk.func_177434_r().values())
			{
				if (tile.func_174877_v().func_177956_o() >> 4 == section.y)
				{
					TileEntityRendererDispatcher.field_147556_a.func_180546_a(tile, partialTicks, -1);
				}
			}
		}
	}

	/**
	 * The F3 line of the entities drawn: drawn/in the world, left out by the camera, and the others.
	 */
	static String getDebugInfo(RenderGlobal renderer)
	{
		return "E: " + entitiesRendered + "/" + entitiesTotal + ", B: " + entitiesHidden + ", I: " + (entitiesTotal - entitiesHidden - entitiesRendered);
	}
}
