/*
 * Field visitor that maps annotation descriptors through a NameRemapper before passing them on. It
 * then wraps the annotation visitor it gets back in a RemappingAnnotationVisitor, so that
 * visitor's events also go through the remapper.
 */
package miteren;

public final class RemappingFieldVisitor extends FieldVisitor {
	private NameRemapper remapper;

	@Override
	public final ChainedVisitor visitTypeAnnotation(int typeRef, ByteSpan typePath, String desc, boolean visible) {
		ChainedVisitor anWriter;
		// A null from super is passed back as is, and no wrapper is built.
		if ((anWriter = super.visitTypeAnnotation(typeRef, typePath, MiscUtil.mapDesc(remapper, desc), visible)) == null) {
			return null;
		} else {
			return new RemappingAnnotationVisitor(api, anWriter, remapper);
		}
	}

	@Override
	public final ChainedVisitor visitAnnotation(String desc, boolean visible) {
		ChainedVisitor anWriter;
		if ((anWriter = super.visitAnnotation(MiscUtil.mapDesc(remapper, desc), visible)) == null) {
			return null;
		} else {
			return new RemappingAnnotationVisitor(api, anWriter, remapper);
		}
	}

	public RemappingFieldVisitor(int api, FieldVisitor fv, NameRemapper remapper) {
		super(api, fv);
		this.remapper = remapper;
	}
}
