package miteren;

/**
 * What a display list being compiled changed on one texture unit: texcoord (ambientOcclusion),
 * the 1D, 2D, 3D and cube bindings (smooth, dirty, visible, cached) and the caps in caps.
 */
public class RenderOptions2
{
	public boolean ambientOcclusion, smooth, dirty, visible, cached;
	public final IntList caps = new IntList();

	public RenderOptions2()
	{
	}
}
