package miteren;

/**
 * The chunk vertex layout: position (3 floats), colour (4 bytes), texture (2 floats) and light map
 * (2 shorts).
 */
final class VertexLayout
{
	/** Bytes per vertex. */
	public static final int vertexSize = 28;
}
