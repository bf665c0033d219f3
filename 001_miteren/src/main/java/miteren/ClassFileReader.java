/*
 * Indexes a JVM class file held in a byte array, starting at a given offset. It checks the major
 * version, then walks the constant pool once to record where each entry's data begins and the
 * longest UTF-8 entry. After that it scans the class attributes to record the offset of every
 * BootstrapMethods entry. All offsets are absolute positions in data, so a class file embedded
 * past offset 0 still resolves. constantValues is allocated with one slot per pool index but not
 * filled here.
 */
package miteren;

public final class ClassFileReader
{
    public final int[]      bootstrapOffsets;
    public final int[]      itemOffsets;
    public final Object[]   constantValues;
    public final int        endOffset;
    public final int        maxStringLength;
    public final byte[]     data;

    public ClassFileReader(byte[] data)
    {
        this(data, 0);
    }

    public ClassFileReader(byte[] data, int start)
    {
        this(data, start, true);
    }

    public ClassFileReader(byte[] data, int start, boolean throwIfUnsupported)
    {
        this.data = data;
        // Offset 6 holds major_version in the class file layout. Passing throwIfUnsupported as
        // false skips the check entirely.
        if(throwIfUnsupported && FcUtils.readShort(this, start + 6) > 56)
            throw new IllegalArgumentException("Unsupported class file major version " + FcUtils.readShort(this, start + 6));
        // Pool indices run from 1 to count - 1 as the format defines, so slot 0 of both arrays
        // stays unused.
        int constantPoolCount = FcUtils.readUnsignedShort(this, start + 8), index = 1, maxLength = 0, size;
        itemOffsets = new int[constantPoolCount];
        constantValues = new Object[constantPoolCount];
        start += 10;
        while(index < constantPoolCount)
        {
            // Records the offset just past the one-byte tag, where the entry's own data begins.
            itemOffsets[index++] = start + 1;
            switch(data[start])
            {
                case 1:
                    // A UTF-8 entry is tag, two length bytes, then the bytes. For length 10 that
                    // is 13, and char buffers sized by maxStringLength hold any decoded string,
                    // since a string never has more chars than bytes.
                    if((size = 3 + FcUtils.readUnsignedShort(this, start + 1)) > maxLength)
                        maxLength = size;
                    break;
                case 3:
                case 4:
                case 9:
                case 10:
                case 11:
                case 12:
                case 17:
                case 18:
                    size = 5;
                    break;
                case 5:
                case 6:
                    size = 9;
                    // Long and Double take two pool indices, so the skipped slot keeps offset 0.
                    ++index;
                    break;
                case 7:
                case 8:
                case 16:
                case 19:
                case 20:
                    size = 3;
                    break;
                case 15:
                    size = 4;
                    break;
                default:
                    // An unknown tag means the entry size cannot be known, so parsing stops.
                    throw new IllegalArgumentException();
            }
            start += size;
        }
        maxStringLength = maxLength;
        // The first byte after the constant pool.
        endOffset = start;
        int[] bootstrapMethods = null;
        // getAttributesOffset yields the first attribute's offset, and the attribute count sits in
        // the two bytes before it.
        for(int attributeCount = FcUtils.readUnsignedShort(this, (start = FcUtils.getAttributesOffset(this)) - 2); attributeCount > 0; --attributeCount)
        {
            String name = FcUtils.readUtf8(this, start, new char[maxStringLength]);
            int attributeLength = FcUtils.readInt(this, start + 2);
            // Each attribute header is six bytes: a u2 name index and a u4 length.
            start += 6;
            if("BootstrapMethods".equals(name))
            {
                bootstrapMethods = new int[FcUtils.readUnsignedShort(this, start)];
                int bootstrapPos = start + 2;
                for(index = 0; index < bootstrapMethods.length; ++index)
                {
                    bootstrapMethods[index] = bootstrapPos;
                    // Each bootstrap entry is a u2 method reference, a u2 argument count, then a
                    // u2 per argument. An entry with 3 arguments spans 4 + 6 = 10 bytes.
                    bootstrapPos += 4 + (FcUtils.readUnsignedShort(this, bootstrapPos + 2) << 1);
                }
            }
            start += attributeLength;
        }
        // Stays null when the class has no BootstrapMethods attribute.
        bootstrapOffsets = bootstrapMethods;
    }
}
