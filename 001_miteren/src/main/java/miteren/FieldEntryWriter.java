package miteren;

/**
 * Records a field's constant pool indices and collects its annotations and attributes as linked
 * lists, newest first.
 */
final class FieldEntryWriter extends FieldVisitor {
	/**
	 * The constant pool item that contains the name of this field.
	 */
	public final int nameIndex;

	/**
	 * The constant pool item that contains the descriptor of this field.
	 */
	public final int descIndex;

	/**
	 * The access flags of this field.
	 */
	public final int access;

	/**
	 * The constant pool item that contains the signature of this field, or 0.
	 */
	public int signatureIndex;

	/**
	 * The index of the constant value of this field, or 0.
	 */
	public int constantValue;

	public final ConstantPool symbols;

	public FieldEntryWriter(final ConstantPool symbolTable, final int access,
	             final String name, final String desc, final String signature,
	             Object constValue) {
		this.symbols = symbolTable;
		this.access = access;
		this.nameIndex = FcUtils.utf8Index(symbolTable, name);
		this.descIndex = FcUtils.utf8Index(symbolTable, desc);
		// Signature and constant value indices stay 0 when absent.
		if (signature != null) {
			this.signatureIndex = FcUtils.utf8Index(symbolTable, signature);
		}
		if (constValue != null) {
			this.constantValue = FcUtils.getItem(symbolTable, constValue).access;
		}
	}

	public NamedEntry firstAttribute;

	@Override
	public final void visitAttribute(NamedEntry attribute) {
		// Pushed onto a singly linked list, so the last attribute visited comes first.
		attribute.next = this.firstAttribute;
		this.firstAttribute = attribute;
	}

	public AnnotationEncoder lastInvisibleTypeAnnotation;

	@Override
	public final ChainedVisitor visitTypeAnnotation(
		int typeRef, ByteSpan typePath, String descriptor, boolean visible) {
		ByteBuf byteVector = new ByteBuf();
		// write target_type and target_info
		FcUtils.putByte(typeRef, byteVector);
		FcUtils.putByteSpan(typePath, byteVector);
		// write type, and reserve space for values count
		FcUtils.putShort(FcUtils.putShort(byteVector, FcUtils.utf8Index(symbols, descriptor)), 0);
		// Visible and invisible type annotations each chain onto their own last writer; each new
		// writer links to the previous head.
		return visible ? this.lastVisibleTypeAnnotation = new AnnotationEncoder(
			symbols, byteVector, this.lastVisibleTypeAnnotation) : this.lastInvisibleTypeAnnotation = new AnnotationEncoder(
			symbols, byteVector, this.lastInvisibleTypeAnnotation);
	}

	public AnnotationEncoder lastVisibleTypeAnnotation;
	public AnnotationEncoder lastInvisibleAnnotation;
	public AnnotationEncoder lastVisibleAnnotation;


	@Override
	public final ChainedVisitor visitAnnotation(String descriptor, boolean visible) {
		// write type, and reserve space for values count
		ByteBuf anns;
		FcUtils.putShort(FcUtils.putShort(anns = new ByteBuf(), FcUtils.utf8Index(symbols, descriptor)), 0);
		// Plain annotations chain onto lastVisibleAnnotation or lastInvisibleAnnotation, kept apart from
		// the type annotation chains.
		if (visible) {
			return lastVisibleAnnotation = new AnnotationEncoder(symbols, anns, lastVisibleAnnotation);
		}
		return lastInvisibleAnnotation = new AnnotationEncoder(symbols, anns, lastInvisibleAnnotation);
	}

	@Override
	public final void visitEnd() {
	}
}
