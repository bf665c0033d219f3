/*
 * Each visit method resolves its strings through the shared ConstantPool, appends the resulting
 * indices as shorts to one of six ByteBufs, and increments that buffer's counter. visitLabel only
 * stores one class index in nameIndex. visitEnd does nothing, so all recorded data stays in the
 * public fields for the caller to read.
 */
package miteren;

/** Writes each visited entry as constant pool indices into its own buffer and counts the entries per kind. */
final class ModuleRecorder extends ModuleEntryVisitor {
  public final ConstantPool constantPool;
  public final int access;
  public final int kind;
  public final int version;

  public int nameIndex;

  public final ByteBuf annotationBuffer;
  public int annotationCount;
  public final ByteBuf stringBuffer;
  public int stringCount;
  public final ByteBuf arrayBuffer;
  public int arrayCount;
  public final ByteBuf enumBuffer;
  public int enumCount;
  public final ByteBuf nestedBuffer;
  public int nestedCount;
  public final ByteBuf descBuffer;
  public int classCount;

  public ModuleRecorder(ConstantPool constantPool, int access, int kind, int version) {
    this.constantPool = constantPool;
    this.access = access;
    this.kind = kind;
    this.version = version;
    annotationBuffer = new ByteBuf();
    arrayBuffer = new ByteBuf();
    nestedBuffer = new ByteBuf();
    descBuffer = new ByteBuf();
    enumBuffer = new ByteBuf();
    stringBuffer = new ByteBuf();
  }

  @Override
  public final void visitEnd() {}

  @Override
  public final void visitField(String name, int value, String description) {
    // Each entry is three shorts: the module constant index of name, value as given, and the utf8
    // index of description, or 0 when description is null. Five entries therefore leave
    // annotationCount at 5.
    FcUtils.putShort(
        FcUtils.putShort(
            FcUtils.putShort(annotationBuffer, FcUtils.moduleConstant(constantPool, name).index),
            value),
        description == null ? 0 : FcUtils.utf8Index(constantPool, description));
    annotationCount++;
  }

  @Override
  public final void visitAnnotation(String nameSkeleton, int argCount, String... args) {
    // Layout: package index, argCount, the number of args, then one module index per arg. A null
    // args array is recorded as an empty list, so both cases share one layout.
    FcUtils.putShort(FcUtils.putShort(arrayBuffer, FcUtils.packageConstant(constantPool, nameSkeleton).index), argCount);
    if (args == null) {
      FcUtils.putShort(arrayBuffer, 0);
    } else {
      FcUtils.putShort(arrayBuffer, args.length);
      for (String arg : args) {
        FcUtils.putShort(arrayBuffer, FcUtils.moduleConstant(constantPool, arg).index);
      }
    }
    arrayCount++;
  }

  @Override
  public final void visitName(String name) {
    FcUtils.putShort(stringBuffer, FcUtils.packageConstant(constantPool, name).index);
    stringCount++;
  }

  @Override
  public final void visitLabel(String label) {
    // Overwrites rather than appends, so only the last label's class index is kept, and no counter
    // changes.
    nameIndex = FcUtils.classConstant(constantPool, label).index;
  }

  @Override
  public final void visitType(String type) {
    FcUtils.putShort(descBuffer, FcUtils.classConstant(constantPool, type).index);
    classCount++;
  }

  @Override
  public final void visitMethod(String nameSkeleton, int argCount, String... args) {
    // Same layout as visitAnnotation, written to nestedBuffer and counted in nestedCount.
    FcUtils.putShort(FcUtils.putShort(nestedBuffer, FcUtils.packageConstant(constantPool, nameSkeleton).index), argCount);
    if (args == null) {
      FcUtils.putShort(nestedBuffer, 0);
    } else {
      FcUtils.putShort(nestedBuffer, args.length);
      for (String arg : args) {
        FcUtils.putShort(nestedBuffer, FcUtils.moduleConstant(constantPool, arg).index);
      }
    }
    nestedCount++;
  }

  @Override
  public final void visitArray(String tag, String... values) {
    FcUtils.putShort(enumBuffer, FcUtils.classConstant(constantPool, tag).index);
    // values is not null-checked, so a null array throws NullPointerException here. A tag with two
    // values writes four shorts.
    FcUtils.putShort(enumBuffer, values.length);
    for (String value : values) {
      FcUtils.putShort(enumBuffer, FcUtils.classConstant(constantPool, value).index);
    }
    enumCount++;
  }
}
