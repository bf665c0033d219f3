package miteren;

/**
 * What a compiled display list changes in the shadow state, kept by GL.storeList and applied by
 * GL.replayList when the list is called. EMPTY marks an id from glGenLists not yet compiled.
 */
public class DisplayListState
{
	public static final DisplayListState EMPTY = new DisplayListState();

	public final IntList enabled = new IntList(), disabled = new IntList();
	public float[] color, normal;
	public int[] viewport;
	/** GL_TEXTUREn made active by the list, or 0. */
	public int activeTexture;
	/** What the list multiplies each matrix by, or null. */
	public double[] modelView, projection;
	/** Per texture unit: what changed, and the unit as the list left it. */
	public TextureUnitChanges[] units;
	public TextureState[] unitStates;

	public DisplayListState()
	{
	}
}
