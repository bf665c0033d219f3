// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer.texture;

import org.lwjgl.opengl.GL11;

public abstract class AbstractTexture {
	public int field_110553_a = -1;

	/** The texture's GL name, generated on first use. */
	public int func_110552_b() {
		if (field_110553_a == -1) field_110553_a = GL11.glGenTextures();
		return field_110553_a;
	}

	/** deleteGlTexture */
	public void func_147631_c() {
		if (field_110553_a != -1) {
			GL11.glDeleteTextures(field_110553_a);
			field_110553_a = -1;
		}
	}
}
