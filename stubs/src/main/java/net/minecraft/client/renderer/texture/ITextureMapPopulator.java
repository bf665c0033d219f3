// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer.texture;

public interface ITextureMapPopulator {
	void func_177059_a(TextureMap map);
}
