// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer.texture;

public class DynamicTexture extends AbstractTexture {
	private final int[] field_94231_l;
	public final int field_94233_j;
	public final int field_94234_k;

	public DynamicTexture(int width, int height) {
		field_94233_j = width;
		field_94234_k = height;
		field_94231_l = new int[width * height];
		TextureUtil.func_110991_a(func_110552_b(), width, height);
	}

	/** updateDynamicTexture: uploads the texture's data into its GL texture. */
	public void func_110564_a() {
		TextureUtil.func_110988_a(func_110552_b(), field_94231_l, field_94233_j, field_94234_k);
	}

	/** getTextureData */
	public int[] func_110565_c() {
		return field_94231_l;
	}
}
