package miteren;

/**
 * One kind of stack or local value. Only the constants below are ever built, so toString can tell
 * them apart by identity.
 */
public final class BasicValue implements Sized
{
    public static final BasicValue INT, FLOAT, LONG, DOUBLE, REFERENCE,
                                   UNINITIALIZED, RETURN_ADDRESS;

    static
    {
        INT = new BasicValue (Type2.INT_TYPE);
        FLOAT = new BasicValue (Type2.FLOAT_TYPE);
        LONG = new BasicValue (Type2.LONG_TYPE);
        DOUBLE = new BasicValue (Type2.DOUBLE_TYPE);
        REFERENCE = new BasicValue (MiscUtil.getObjectType ("java/lang/Object"));
        // RETURN_ADDRESS carries VOID_TYPE, so it is unequal to every other constant yet still has
        // a descriptor-free name, "A", in toString.
        RETURN_ADDRESS = new BasicValue (Type2.VOID_TYPE);
        // UNINITIALIZED has a null type; hashCode and equals test for null before touching value.
        UNINITIALIZED = new BasicValue(null);
    }

    public final Type2 value;

    private BasicValue (Type2 value)
    {
        super ();
        this.value = value;
    }

    @Override
    public final int hashCode()
    {
        if (this.value == null)
            return 0;
        return this.value.hashCode ();
    }

    @Override
    public final boolean equals (Object object)
    {
        if (object == this)
            return true;
        if (!(object instanceof BasicValue))
            return false;
        if (this.value == null)
            return ((BasicValue) object).value == null;
        return this.value.equals (((BasicValue) object).value);
    }

    @Override
    public final String toString()
    {
        if (this == UNINITIALIZED)
            return ".";
        if (this == RETURN_ADDRESS)
            return "A";
        if (this == REFERENCE)
            return "R";
        return FcUtils.describe (this.value);
    }

    @Override
    public final int size()
    {
        // LONG and DOUBLE take two slots; every other kind, UNINITIALIZED and RETURN_ADDRESS included, takes
        // one.
        return this.value != Type2.LONG_TYPE && this.value != Type2.DOUBLE_TYPE
                   ? 1
                   : 2;
    }
}
