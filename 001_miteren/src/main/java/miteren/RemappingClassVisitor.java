/*
 * Sits between the events it receives and cv, rewriting names from a ClassReplacement onto
 * classInfo.name as they pass. The class header takes classInfo.name outright, field and method
 * declarations have only their descriptors mapped and their nested events routed through
 * ReplayFieldVisitor and ReplayMethodVisitor, and outer class, inner class and annotation names go
 * through the FcUtils mapping helpers. Returned annotation visitors are wrapped with a mapper
 * built from the same replacement and class name.
 */
package miteren;

/**
 * Forwards everything to cv after mapping replacement's class name to classInfo.name.
 */
final class RemappingClassVisitor extends ClassVisitorBase {

    public final ClassReplacement replacement;
    public final ClassBuilder classInfo;

    RemappingClassVisitor(ClassReplacement replacement, ClassVisitorBase cv, ClassBuilder classInfo) {
        super(393216, cv);
        this.replacement = replacement;
        this.classInfo = classInfo;
    }

    @Override
    public final void visitClassHeader(int version, int access, String name, String signature, String superName,
            String[] interfaces) {
        // The incoming name is ignored, so the emitted class is always named classInfo.name.
        super.visitClassHeader(version, access, classInfo.name, signature, superName, interfaces);
    }

    @Override
    public final void visitOuterClass(String name, String outerName, String innerName) {
        // name is mapped as an internal name, innerName goes through the descriptor mapper, and
        // outerName is passed on unchanged.
        super.visitOuterClass(FcUtils.mapInternalName(replacement, name, classInfo.name), outerName, FcUtils.mapDescriptor(replacement, innerName, classInfo.name));
    }

    @Override
    public final FieldVisitor visitFieldDecl(int access, String name, String desc, String signature, Object value) {
        // Only desc is mapped, and the field's later events go through ReplayFieldVisitor.
        return new ReplayFieldVisitor(this, super.visitFieldDecl(access, name, FcUtils.mapDescriptor(replacement, desc, classInfo.name),
                signature, value));
    }

    @Override
    public final MethodVisitor visitMethodDecl(int access, String name, String desc, String signature,
            String[] exceptions) {
        // Only desc is mapped; name, signature and exceptions reach cv unchanged.
        return new ReplayMethodVisitor(this, super.visitMethodDecl(access, name,
                FcUtils.mapDescriptor(replacement, desc, classInfo.name), signature, exceptions));
    }

    @Override
    public final void visitInnerClass(String owner, String name, String desc, int kind) {
        // owner is always mapped, while a null name or desc is passed on as null instead of being
        // mapped.
        super.visitInnerClass(FcUtils.mapInternalName(replacement, owner, classInfo.name),
                name != null ? FcUtils.mapInternalName(replacement, name, classInfo.name)
                        : null,
                desc != null ? FcUtils.mapInternalName(replacement, desc, classInfo.name)
                        : null,
                kind);
    }

    @Override
    public final ChainedVisitor visitAnnotation(String annotationKey, boolean visible) {
        // The returned visitor is wrapped so the annotation's values are mapped too.
        ChainedVisitor av = super.visitAnnotation(FcUtils.mapDescriptor(replacement,
                annotationKey, classInfo.name), visible);
        // When cv returns null, null is returned and no wrapper is created.
        return av == null ? null : new RemappingAnnotationVisitor(393216, av, FcUtils.replayMapper(replacement, classInfo.name));
    }
}
