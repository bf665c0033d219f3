// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
	private final String field_110984_i;
	protected float field_110979_l, field_110980_m, field_178586_n, field_110978_o;

	protected TextureAtlasSprite(String name) {
		this.field_110984_i = name;
	}

	/** Places the sprite at u0..u1, v0..v1 of the atlas. */
	public void setUv(float u0, float v0, float u1, float v1) {
		field_110979_l = u0;
		field_110978_o = v0;
		field_110980_m = u1;
		field_178586_n = v1;
	}

	public String func_94215_i() {
		return field_110984_i;
	}

	public float func_94214_a(double u) {
		return field_110979_l + (field_110980_m - field_110979_l) * (float) u / 16.0F;
	}

	public float func_94207_b(double v) {
		return field_110978_o + (field_178586_n - field_110978_o) * (float) v / 16.0F;
	}
}
