// Stand-in for the host's class (the game's vertex layouts): only what the project's files name.
package net.minecraft.client.renderer.vertex;

public class DefaultVertexFormats {
	/** Position and texture: the glyph layout. */
	public static final VertexFormat field_181707_g = new VertexFormat();
}
