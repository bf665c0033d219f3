// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.vertex.VertexFormat;
import net.minecraft.util.EnumFacing;

public class BakedQuad {
	protected final int[] field_178215_a;
	protected final int field_178213_b;
	protected final EnumFacing field_178214_c;
	protected final TextureAtlasSprite field_187509_d;
	protected final VertexFormat format;

	public BakedQuad(int[] vertexData, int tintIndex, EnumFacing face, TextureAtlasSprite sprite, boolean applyDiffuseLighting, VertexFormat format) {
		this.field_178215_a = vertexData;
		this.field_178213_b = tintIndex;
		this.field_178214_c = face;
		this.field_187509_d = sprite;
		this.format = format;
	}

	public int[] func_178209_a() {
		return field_178215_a;
	}

	public boolean func_178212_b() {
		return field_178213_b != -1;
	}

	public int func_178211_c() {
		return field_178213_b;
	}

	public EnumFacing func_178210_d() {
		return field_178214_c;
	}

	public VertexFormat getFormat() {
		return format;
	}
}
