// Stand-in for the host's type of the same name (the world's frame renderer): only the members the project's files call, plain bodies.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.culling.ICamera;
import net.minecraft.entity.Entity;

public class EntityRenderer {
	private int field_175084_ae;

	/** Turns the light map texture on for the chunk layers. */
	public void func_180436_i() {
	}

	public void func_175072_h() {
	}

	/** renderWorldPass: the terrain set up with the frame's camera at the view entity, then the chunk updates. */
	private void func_175068_a(int pass, float partialTicks, long finishTimeNano) {
		Minecraft mc = Minecraft.func_71410_x();
		ICamera icamera = new Frustum();
		Entity entity = mc.func_175606_aa();
		icamera.func_78547_a(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v);
		mc.field_71438_f.func_174970_a(entity, partialTicks, icamera, field_175084_ae++, mc.field_71439_g.func_175149_v());
		mc.field_71438_f.func_174967_a(finishTimeNano);
	}
}
