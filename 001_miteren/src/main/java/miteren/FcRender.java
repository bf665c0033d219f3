package miteren;

/**
 * Vertex writes of TrackingBufferBuilder: each vertex is VertexLayout.vertexSize / 4 ints from
 * bufferOffset: position (0 to 2), colour (3), texture (4, 5), light map (6).
 */
final class FcRender
{
	/** Packs 0 to 1 components with red in the low byte. */
	public static int packColor(float red, float green, float blue, float alpha)
	{
		return (int)(alpha * 255) << 24 | (int)(blue * 255) << 16 | (int)(green * 255) << 8 | (int)(red * 255);
	}

	public static TrackingBufferBuilder putColor(TrackingBufferBuilder buffer, int color)
	{
		// The bytes go to GL in memory order: red first.
		getVertexData(buffer)[buffer.bufferOffset + 3] = TrackingBufferBuilder.BIG_ENDIAN ? Integer.reverseBytes(color) : color;
		return buffer;
	}

	public static TrackingBufferBuilder putTexture(TrackingBufferBuilder buffer, double u, double v)
	{
		int[] data = getVertexData(buffer);
		data[buffer.bufferOffset + 4] = Float.floatToRawIntBits((float)u);
		data[buffer.bufferOffset + 5] = Float.floatToRawIntBits((float)v);
		return buffer;
	}

	public static TrackingBufferBuilder putPosition(TrackingBufferBuilder buffer, double x, double y, double z)
	{
		int[] data = getVertexData(buffer);
		data[buffer.bufferOffset] = Float.floatToRawIntBits((float)x);
		data[buffer.bufferOffset + 1] = Float.floatToRawIntBits((float)y);
		data[buffer.bufferOffset + 2] = Float.floatToRawIntBits((float)z);
		return buffer;
	}

	/**
	 * The builder's vertex array, doubled first when the current vertex would not fit.
	 */
	public static int[] getVertexData(TrackingBufferBuilder buffer)
	{
		if (buffer.bufferOffset + VertexLayout.vertexSize / 4 > buffer.vertexData.length)
		{
			buffer.vertexData = java.util.Arrays.copyOf(buffer.vertexData, buffer.vertexData.length * 2);
		}
		return buffer.vertexData;
	}
}
