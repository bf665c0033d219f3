package miteren;

import java.nio.Buffer;

/**
 * One texture unit of a RenderState: its texture matrix, enabled caps and texcoord array (client
 * side), current texcoord and the texture bound to each target.
 */
public class TextureState
{
	public final MatrixStack matrix;
	public final IntList clientStates;

	/** The texcoord array: client buffer and its position, or vbo (the array buffer bound) when not 0. */
	public Buffer buffer;
	public int position;
	public byte size;
	/** The GL type minus 0x1400. */
	public byte type;
	public int stride;
	public int vbo;

	public float texCoordS, texCoordT, texCoordR, texCoordQ = 1;

	public int texture1d, texture2d, texture3d, textureCube;

	public TextureState()
	{
		matrix = new MatrixStack(5890, 10);
		clientStates = new IntList();
	}

	/**
	 * A copy of src; ownMatrix gives it a copy of the texture matrix instead of src's own.
	 */
	public TextureState(TextureState src, boolean ownMatrix)
	{
		matrix = ownMatrix ? new MatrixStack(src.matrix) : src.matrix;
		clientStates = new IntList(src.clientStates);
		buffer = src.buffer;
		position = src.position;
		size = src.size;
		type = src.type;
		stride = src.stride;
		vbo = src.vbo;
		texCoordS = src.texCoordS;
		texCoordT = src.texCoordT;
		texCoordR = src.texCoordR;
		texCoordQ = src.texCoordQ;
		texture1d = src.texture1d;
		texture2d = src.texture2d;
		texture3d = src.texture3d;
		textureCube = src.textureCube;
	}
}
