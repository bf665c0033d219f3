// Stand-in for the host's class (the game's vertex layouts): only what the project's files name.
package net.minecraft.client.renderer.vertex;

public class DefaultVertexFormats {
	/** Position, colour, texture and light map: the block layout. */
	public static final VertexFormat field_176600_a = new VertexFormat();
	/** Position, colour, texture and normal: the item layout. */
	public static final VertexFormat field_176599_b = new VertexFormat();
	/** Position and texture: the glyph layout. */
	public static final VertexFormat field_181707_g = new VertexFormat();
}
