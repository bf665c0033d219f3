/*
 * Describes a JVM type as a sort code plus the slice [offset, end) of a descriptor string. Each
 * primitive constant is a one-character slice of the shared string VZCBSIFJD. equals and hashCode
 * treat sorts 10 and 12 as the same sort; hashCode mixes in the slice characters only for sorts 9
 * and above, while equals always compares the slices.
 */
package miteren;

public final class Type2 {
    /**
     * For the primitives, sort and offset are equal; INT_TYPE has sort 5 and slice [5, 6), the
     * letter I.
     */
    public static final Type2 VOID_TYPE = new Type2(0, "VZCBSIFJD", 0, 1);
    public static final Type2 BOOLEAN_TYPE = new Type2(1, "VZCBSIFJD", 1, 2);
    public static final Type2 CHAR_TYPE = new Type2(2, "VZCBSIFJD", 2, 3);
    public static final Type2 BYTE_TYPE = new Type2(3, "VZCBSIFJD", 3, 4);
    public static final Type2 SHORT_TYPE = new Type2(4, "VZCBSIFJD", 4, 5);
    public static final Type2 INT_TYPE = new Type2(5, "VZCBSIFJD", 5, 6);
    public static final Type2 FLOAT_TYPE = new Type2(6, "VZCBSIFJD", 6, 7);
    public static final Type2 LONG_TYPE = new Type2(7, "VZCBSIFJD", 7, 8);
    public static final Type2 DOUBLE_TYPE = new Type2(8, "VZCBSIFJD", 8, 9);
    public final int sort;
    public final String buf;
    public final int offset, end;

    public Type2(int sort, String buf, int offset, int end) {
        this.sort = sort;
        this.buf = buf;
        this.offset = offset;
        this.end = end;

    }

    @Override
    public final int hashCode() {
        // sort 12 is treated the same as sort 10
        int hc = 13 * (sort == 12 ? 10 : sort);
        // Primitives hash by sort alone, so INT_TYPE gives 13 * 5 = 65; for other sorts each
        // character is folded in as hc = 17 * (hc + c).
        if (sort >= 9) {
            for (int i = offset, end = this.end; i < end; i++) {
                hc = 17 * (hc + buf.charAt(i));
            }
        }
        return hc;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof Type2 == false) {
            return false;
        }
        Type2 t = (Type2) o;
        if ((sort == 12 ? 10 : sort) != (t.sort == 12 ? 10 : t.sort)) {
            return false;
        }
        int i = offset, end = this.end, j = t.offset;
        // Slices of different length are unequal, and checking this before the loop keeps it from
        // reading past the shorter slice.
        if (end - i != t.end - j) {
            return false;
        }
        for (; i < end;) {
            if (buf.charAt(i) != t.buf.charAt(j)) {
                return false;
            }
            ++i;
            ++j;
        }
        return true;
    }

    @Override
    public final String toString() {
    	return FcUtils.describe(this);
    }
}
