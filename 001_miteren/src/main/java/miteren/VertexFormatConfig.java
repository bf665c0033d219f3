package miteren;

/**
 * Whether the vertices keep the light map in the compact layout (the shaders' COMPACT_LAYOUT);
 * the chunk renderer writes the full layout of VertexLayout.
 */
final class VertexFormatConfig
{
	public static final boolean compactLightmap = false;
}
