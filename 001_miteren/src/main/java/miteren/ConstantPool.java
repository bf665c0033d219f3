package miteren;

final class ConstantPool {
	public int count;
	public int access;
	public String descriptor;
	public final SideOnlyClassVisitor owner;
	public ValueConstant[] typeTable;
	public ByteBuf bootstrapMethods;
	public ByteBuf poolBytes;
	private ClassFileReader sourceReader;
	public int nextId;
	public int size;
	public ValueConstant[] entries;
	public int flags;

	/**
	 * Only entries and poolBytes are allocated here. typeTable, bootstrapMethods and descriptor
	 * stay null after construction.
	 */
	public ConstantPool(final SideOnlyClassVisitor owner) {
		super();
		this.owner = owner;
		this.sourceReader = null;
		this.entries = new ValueConstant[256];
		this.nextId = 1;
		this.poolBytes = new ByteBuf();
	}
}
