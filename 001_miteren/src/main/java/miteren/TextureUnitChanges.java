package miteren;

/**
 * What a display list being compiled changed on one texture unit: the texcoord, the 1D, 2D (dirty,
 * which glMultiTexCoord sets too), 3D and cube bindings, and the caps in caps.
 */
public class TextureUnitChanges
{
	public boolean texCoord, texture1d, dirty, texture3d, textureCube;
	public final IntList caps = new IntList();

	public TextureUnitChanges()
	{
	}
}
