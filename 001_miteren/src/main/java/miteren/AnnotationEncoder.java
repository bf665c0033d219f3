/*
 * Serializes annotation element values into a ByteBuf in the class-file element_value layout,
 * resolving names, descriptors and constants through a ConstantPool. Each visit call appends one
 * element, preceded by its name index when named is true, and increments numElements. Arrays of
 * unknown length and nested annotations get a fresh encoder writing into the same buffer. Because
 * a count is not known up front, a two-byte zero is written first, and the encoder that owns it
 * overwrites it in visitEnd. Encoders that share one buffer can be linked through previous and
 * next.
 */
package miteren;

/**
 * Writes annotation element values into a shared {@link ByteBuf} and
 * patches the element count in place on visitEnd.
 */
final class AnnotationEncoder extends ChainedVisitor {
  public final ConstantPool constantPool;
  private boolean named;

  public final ByteBuf buffer;

  private int numElements;
  private int countOffset;

  /** The next AnnotationEncoder that uses the same ByteBuf. */
  public AnnotationEncoder next;

  /** The previous AnnotationEncoder that uses the same ByteBuf. */
  public final AnnotationEncoder previous;

  public AnnotationEncoder(
      ConstantPool constantPool,
      ByteBuf output,
      AnnotationEncoder prev
  ) {
    this(constantPool, true, output, prev);
  }

  public AnnotationEncoder(
      ConstantPool constantPool,
      boolean named,
      ByteBuf b,
      AnnotationEncoder prev
  ) {
    super(393216);
    this.constantPool = constantPool;
    this.named = named;
    buffer = b;
    // countOffset points at the last two bytes already in the buffer, which must be the zero count
    // written just before this encoder was made; e.g. a 10-byte buffer gives offset 8. An empty
    // buffer has no placeholder, so -1 turns patching off in visitEnd.
    countOffset = b.length == 0 ? -1 : b.length - 2;
    previous = prev;
    if (prev != null) {
      // Links the chain forwards, so walking next from an earlier encoder reaches this one.
      prev.next = this;
    }
  }

  @Override
  public final void visitEnd() {
    // The count is written big-endian: numElements 300 stores 0x01 at countOffset and 0x2C in the
    // byte after it.
    if (countOffset != -1) {
      byte[] data = buffer.data;
      data[countOffset] = (byte)(numElements >>> 8);
      data[countOffset + 1] = (byte)numElements;
    }
  }

  @Override
  public final ChainedVisitor visitChild(String nameSkeleton) {
    ++numElements;
    if (named) {
      FcUtils.putShort(buffer, FcUtils.utf8Index(constantPool, nameSkeleton));
    }
    // An array starts as tag '[' with a zero length; the returned unnamed encoder takes that zero
    // as its countOffset, so its own visitEnd fills in the real length.
    FcUtils.putByteShort(buffer, '[', 0);
    return new AnnotationEncoder(constantPool, false, buffer, null);
  }

  @Override
  public final void visitTriple(String nameSkeleton, String tag, String type) {
    ++numElements;
    if (named) {
      FcUtils.putShort(buffer, FcUtils.utf8Index(constantPool, nameSkeleton));
    }
    // Enum element: tag 'e', then the utf8 indexes of tag and then type.
    FcUtils.putByteShort(buffer, 'e', FcUtils.utf8Index(constantPool, tag));
    FcUtils.putShort(buffer, FcUtils.utf8Index(constantPool, type));
  }

  @Override
  public final ChainedVisitor visitSub(String nameSkeleton, String descriptor) {
    ++numElements;
    if (named) {
      FcUtils.putShort(buffer, FcUtils.utf8Index(constantPool, nameSkeleton));
    }
    // Nested annotation: tag '@' with its descriptor, then a zero pair count that the returned
    // named encoder patches when it ends.
    FcUtils.putByteShort(buffer, '@', FcUtils.utf8Index(constantPool, descriptor));
    FcUtils.putShort(buffer, 0);
    return new AnnotationEncoder(constantPool, buffer, null);
  }

  @Override
  public final void visitValue(String nameSkeleton, Object value) {
    ++numElements;
    if (named) {
      FcUtils.putShort(buffer, FcUtils.utf8Index(constantPool, nameSkeleton));
    }
    // Boxed Byte, Boolean, Character and Short keep their own tags but are stored as int
    // constants; a Boolean becomes 1 or 0.
    if (value instanceof String) {
      FcUtils.putByteShort(buffer, 's', FcUtils.utf8Index(constantPool, (String)value));
    } else if (value instanceof Byte) {
      FcUtils.putByteShort(buffer, 'B', FcUtils.intConstant(constantPool, (byte)(Byte)value).index);
    } else if (value instanceof Boolean) {
      int v = (Boolean)value ? 1 : 0;
      FcUtils.putByteShort(buffer, 'Z', FcUtils.intConstant(constantPool, v).index);
    } else if (value instanceof Character) {
      FcUtils.putByteShort(buffer, 'C', FcUtils.intConstant(constantPool, (char)(Character)value).index);
    } else if (value instanceof Short) {
      FcUtils.putByteShort(buffer, 'S', FcUtils.intConstant(constantPool, (short)(Short)value).index);
    } else if (value instanceof Type2) {
      FcUtils.putByteShort(buffer, 'c', FcUtils.utf8Index(constantPool, FcUtils.descriptorOf((Type2)value)));
    } else if (value instanceof byte[]) {
      // Primitive arrays are written in full here as one element: '[' with the real length, then
      // one tagged constant per entry, so no nested encoder or patch is needed. For example,
      // int[]{7, 9} writes '[' 2, then 'I' with the index of 7, then 'I' with the index of 9.
      byte[] v = (byte[])value;
      FcUtils.putByteShort(buffer, '[', v.length);
      for (byte element : v) {
        FcUtils.putByteShort(buffer, 'B', FcUtils.intConstant(constantPool, element).index);
      }
    } else if (value instanceof boolean[]) {
      boolean[] v = (boolean[])value;
      FcUtils.putByteShort(buffer, '[', v.length);
      for (boolean element : v) {
        FcUtils.putByteShort(buffer, 'Z', FcUtils.intConstant(constantPool, element ? 1 : 0).index);
      }
    } else if (value instanceof short[]) {
      short[] v = (short[])value;
      FcUtils.putByteShort(buffer, '[', v.length);
      for (short element : v) {
        FcUtils.putByteShort(buffer, 'S', FcUtils.intConstant(constantPool, element).index);
      }
    } else if (value instanceof char[]) {
      char[] v = (char[])value;
      FcUtils.putByteShort(buffer, '[', v.length);
      for (char element : v) {
        FcUtils.putByteShort(buffer, 'C', FcUtils.intConstant(constantPool, element).index);
      }
    } else if (value instanceof int[]) {
      int[] v = (int[])value;
      FcUtils.putByteShort(buffer, '[', v.length);
      for (int element : v) {
        FcUtils.putByteShort(buffer, 'I', FcUtils.intConstant(constantPool, element).index);
      }
    } else if (value instanceof long[]) {
      long[] v = (long[])value;
      FcUtils.putByteShort(buffer, '[', v.length);
      for (long element : v) {
        FcUtils.putByteShort(buffer, 'J', FcUtils.longConstant(constantPool, element).index);
      }
    } else if (value instanceof float[]) {
      float[] v = (float[])value;
      FcUtils.putByteShort(buffer, '[', v.length);
      for (float element : v) {
        FcUtils.putByteShort(buffer, 'F', FcUtils.floatConstant(constantPool, element).index);
      }
    } else if (value instanceof double[]) {
      double[] v = (double[])value;
      FcUtils.putByteShort(buffer, '[', v.length);
      for (double element : v) {
        FcUtils.putByteShort(buffer, 'D', FcUtils.doubleConstant(constantPool, element).index);
      }
    } else {
      // Any other value, including boxed Integer, Long, Float and Double, goes through the generic
      // constant lookup. Its type number indexes the tag string, so 3 gives 'I' and 5 gives 'J'.
      MemberInfo4 ref = FcUtils.constant(constantPool, value);
      FcUtils.putByteShort(buffer, ".s.IFJDCS".charAt(ref.type), ref.index);
    }
  }
}
