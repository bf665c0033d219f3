// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.culling.ICamera;
import net.minecraft.entity.Entity;

public class RenderManager {
	/** Whether the entity is to be drawn from the camera at x, y, z; the stand-in draws every one. */
	public boolean func_178635_a(Entity entity, ICamera camera, double x, double y, double z) {
		return true;
	}

	/** Draws the entity where it stands. */
	public void func_188388_a(Entity entity, float partialTicks, boolean debug) {
	}
}
