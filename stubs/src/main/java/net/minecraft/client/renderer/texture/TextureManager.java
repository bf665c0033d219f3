// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer.texture;

import net.minecraft.util.ResourceLocation;

public class TextureManager {
	/** Binds the texture of location; the stand-in has no textures and binds none. */
	public void func_110577_a(ResourceLocation location) {
	}
}
