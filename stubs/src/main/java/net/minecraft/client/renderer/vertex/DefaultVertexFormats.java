// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer.vertex;

public class DefaultVertexFormats {
	/** Position, colour, texture and light map: the block layout. */
	public static final VertexFormat field_176600_a = new VertexFormat();
	/** Position and texture: the glyph layout. */
	public static final VertexFormat field_181707_g = new VertexFormat();
	public static final VertexFormatElement field_181713_m = new VertexFormatElement(12);
	public static final VertexFormatElement field_181714_n = new VertexFormatElement(4);
	public static final VertexFormatElement field_181715_o = new VertexFormatElement(8);
	public static final VertexFormatElement field_181717_q = new VertexFormatElement(3);
	public static final VertexFormatElement field_181718_r = new VertexFormatElement(1);
	/** ITEM: position, colour, texture, normal, padding (28 bytes). */
	public static final VertexFormat field_176599_b = new VertexFormat().func_181721_a(field_181713_m).func_181721_a(field_181714_n).func_181721_a(field_181715_o).func_181721_a(field_181717_q).func_181721_a(field_181718_r);
}
