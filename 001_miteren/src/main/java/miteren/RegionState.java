package miteren;

import java.awt.Point;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/**
 * A region of a texture atlas that sprites are packed into (ClientHooks.fillRegion): its alignment,
 * size and shelves, and where each sprite went.
 */

final class RegionState
{
	/**
	 * The size given at construction
	 */
	
	public final int size;
	
	
	/** The top row of the next shelf. */
	public int cursor;
	
	/** The width. */
	public int limit;
	
	/** The height. */
	public int count;

	
	private String tag = "DR";


	/**
	 * True if shared
	 */
	
	public final boolean shared;
	
	
	public final boolean enabled;


	/**
	 * The slot assigned to this state
	 */
	public final int slot;
	
	
	public final NavigableMap<Integer, int[]> sortedMap;
	
	
	public final Map<TextureAtlasSprite, Point> lookup;
	
	
	/**
	 * Constructor
	 * @param size The size
	 * @param shared True if shared
	 * @param slot The requested slot
	 * @param enabled True if enabled
	 */

	public RegionState(final int size, final boolean shared, final int slot, final boolean enabled)
	{
		this.sortedMap = new TreeMap<Integer, int[]>();
		this.lookup = new HashMap<TextureAtlasSprite, Point>();
		// Size is validated before a slot is requested, so an invalid size never reaches
		// assignSlot.
		MiscUtil.validateSize((this.size = size));
		// this is passed out before shared and enabled are assigned, so assignSlot still sees both
		// as false.
		this.slot = ClientHooks.assignSlot(this, slot);
		this.shared = shared;
		this.enabled = enabled;
	}
	
	
	/**
	 * Constructor, always enabled
	 * @param size The size
	 * @param shared If shared
	 * @param slot The requested slot
	 */
	
	public RegionState(final int size, final boolean shared, final int slot)
	{
		// Delegates with enabled set to true.
		this(size, shared, slot, true);
	}
}
