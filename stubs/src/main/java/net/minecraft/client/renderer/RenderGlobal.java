// Stand-in for the host's class (the game's world renderer): only what the project's files name.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IWorldEventListener;

public class RenderGlobal implements IWorldEventListener {
	public WorldClient field_72769_h;
	public int field_72773_u;
	public final Map<Integer, DestroyBlockProgress> field_72738_E = new HashMap<>();
	public final Set<BlockPos> field_184387_ae = new HashSet<>();
	/** Added by the core's class patches: the chunk grid. */
	public Object FCr;

	private void func_174963_q() {
	}

	private void func_174980_p() {
	}

	private void func_174964_o() {
	}
}
