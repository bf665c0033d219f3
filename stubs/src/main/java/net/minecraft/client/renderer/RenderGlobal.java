// Stand-in for the host's class (the game's world renderer): only what the project's files name.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.culling.ICamera;
import net.minecraft.entity.Entity;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IWorldEventListener;

public class RenderGlobal implements IWorldEventListener {
	public WorldClient field_72769_h;
	public int field_72773_u;
	public final Map<Integer, DestroyBlockProgress> field_72738_E = new HashMap<>();
	public final Set<BlockPos> field_184387_ae = new HashSet<>();
	/** Added by the core's class patches: the chunk grid. */
	public Object FCr;

	/** setWorldAndLoadRenderers */
	public void func_72732_a(WorldClient world) {
		field_72769_h = world;
	}

	/** loadRenderers */
	public void func_72712_a() {
	}

	/** updateClouds: once a tick. */
	public void func_72734_e() {
		++field_72773_u;
	}

	/** setupTerrain */
	public void func_174970_a(Entity viewEntity, double partialTicks, ICamera camera, int frameCount, boolean playerSpectator) {
	}

	/** updateChunks */
	public void func_174967_a(long finishTimeNano) {
	}

	/** renderEntities: the entities of the render infos the terrain setup left. */
	public void func_180446_a(Entity renderViewEntity, ICamera camera, float partialTicks) {
	}

	/** getDebugInfoEntities */
	public String func_72723_d() {
		return "";
	}

	/** renderBlockLayer */
	public int func_174977_a(BlockRenderLayer layer, double partialTicks, int pass, Entity entity) {
		return 0;
	}

	/** markBlockRangeForRenderUpdate: the range one block wider. */
	public void func_147585_a(int x1, int y1, int z1, int x2, int y2, int z2) {
		func_184385_a(x1 - 1, y1 - 1, z1 - 1, x2 + 1, y2 + 1, z2 + 1, false);
	}

	/** markBlocksForUpdate */
	private void func_184385_a(int x1, int y1, int z1, int x2, int y2, int z2, boolean updateImmediately) {
	}

	/** getDebugInfoRenders */
	public String func_72735_c() {
		return "";
	}

	private void func_174963_q() {
	}

	private void func_174980_p() {
	}

	private void func_174964_o() {
	}
}
