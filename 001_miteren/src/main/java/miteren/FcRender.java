package miteren;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.util.EnumFacing;

/**
 * Turns BakedItemModel's packed quads back into the game's quads; the vertex writes of
 * TrackingBufferBuilder: each vertex is VertexLayout.vertexSize / 4 ints from bufferOffset:
 * position (0 to 2), colour (3), texture (4, 5), light map (6).
 */
final class FcRender
{
	/**
	 * The quads of packed model data, one list per face in EnumFacing order and a seventh for the
	 * quads no neighbour hides. The data starts with three ints holding the six face counts (two
	 * 16-bit counts per int), then the quads face by face, then the seventh list's; each quad is
	 * ClientHooks.vertexStride ints: its tint index when layerDependent, then four vertices of x, y,
	 * z, u, v. The quads are given in BakedItemModel.ITEM_VERTEX_FORMAT, white.
	 */
	public static List[] buildQuads(int[] data, boolean layerDependent)
	{
		List[] quads = new List[7];
		int stride = ClientHooks.vertexStride(layerDependent), pos = 3;
		for (int face = 0; face < 7; face++)
		{
			int count = face < 6 ? data[face >>> 1] >>> ((face & 1) << 4) & 0xFFFF : (data.length - pos) / stride;
			List<BakedQuad> list = new ArrayList<>(count);
			for (int q = 0; q < count; q++, pos += stride)
			{
				int at = pos, tint = layerDependent ? data[at++] : -1;
				int[] vertices = new int[4 * 6];
				for (int v = 0; v < 4; v++, at += 5)
				{
					vertices[v * 6] = data[at];
					vertices[v * 6 + 1] = data[at + 1];
					vertices[v * 6 + 2] = data[at + 2];
					vertices[v * 6 + 3] = -1;
					vertices[v * 6 + 4] = data[at + 3];
					vertices[v * 6 + 5] = data[at + 4];
				}
				list.add(new BakedQuad(vertices, tint, face < 6 ? EnumFacing.values()[face] : null, null, true, BakedItemModel.ITEM_VERTEX_FORMAT));
			}
			quads[face] = list;
		}
		return quads;
	}

	/**
	 * The packed data the seed picks from a weighted table: the longs are one group as
	 * CompositeBakedModel keeps them (a header with the total weight, then the running weights
	 * and indexes into nested).
	 */
	public static int[] selectRawData(TableData table, BakedItemModel model, long seed)
	{
		int index = ClientUtil.findEntry(table.longs, 1, (int) (table.longs[0] >>> 32), ClientUtil.seedIndex(seed));
		return index < 0 ? model.rawData : table.nested[index];
	}

	/**
	 * The list of a facing in buildQuads' result: its ordinal, and 6 for null.
	 */
	public static int faceIndex(EnumFacing facing)
	{
		return facing == null ? 6 : facing.ordinal();
	}

	/**
	 * For each of the 16 block rotations (x steps of 90 degrees times 4 plus y steps), the face
	 * each face turns into.
	 */
	public static int[][] createFaceIndexTable()
	{
		int[][] table = new int[16][6];
		for (int rotation = 0; rotation < 16; rotation++)
			for (int face = 0; face < 6; face++)
				table[rotation][face] = ClientHooks.rotateFace(face, rotation >> 2, rotation & 3);
		return table;
	}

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
