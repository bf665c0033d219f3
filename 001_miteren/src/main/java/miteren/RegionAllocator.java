package miteren;

final class RegionAllocator extends RegionBase {

	/**
	 * Must be declared before REGION_BYTES, which divides by it; below it, the value would still
	 * be 0.
	 */
	private static int chunkSize = 4 * EntityRenderHelper.slotBytes;

	// 8 MiB rounded down to a whole number of chunks
	public static final int REGION_BYTES = 8 * 1024 * 1024 / chunkSize * chunkSize;
	
	/** The batch to draw: first vertex and vertex count of each range. */
	public int[] slots = new int[30];
	public int cursor;
	
	public final int originX, originZ, sizeX, sizeZ;
	
	public RegionAllocator(int originX, int originZ, int sizeX, int sizeZ) {
		super(REGION_BYTES, chunkSize);
		this.originX = originX;
		this.originZ = originZ;
		this.sizeX = sizeX;
		this.sizeZ = sizeZ;
	}
}
