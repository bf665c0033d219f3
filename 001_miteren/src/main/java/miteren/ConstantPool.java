package miteren;

final class ConstantPool {
	public int count;
	public int access;
	public String descriptor;
	public final OwnerInfo owner;
	public ValueConstant[] blockArray;
	public ByteBuf entryBlock;
	public ByteBuf exitBlock;
	private ClassFileReader frame;
	public int nextId;
	public int size;
	public ValueConstant[] blockMap;
	public int flags;

	/**
	 * Only blockMap and exitBlock are allocated here. blockArray, entryBlock and descriptor stay
	 * null after construction.
	 */
	public ConstantPool(final OwnerInfo owner) {
		super();
		this.owner = owner;
		this.frame = null;
		this.blockMap = new ValueConstant[256];
		this.nextId = 1;
		this.exitBlock = new ByteBuf();
	}
}
