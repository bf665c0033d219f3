/*
 * Mutable three-component double vector whose equals lets each component differ by less than
 * 0.00001.
 */
package miteren;

public final class Vector3
{
    public double x;
    public double z;
    public double y;

    static
    {
        Vector3.class.desiredAssertionStatus();
        new Vector3(0.0D, 1.0D, 0.0D);
        new Vector3(0.0D, -1.0D, 0.0D);
        new Vector3(0.0D, 0.0D, 0.0D);
    }

    public Vector3(double x, double y, double z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3()
    {
    }

    @Override
    public final boolean equals(Object other)
    {
        // The type test runs first, so null and other types return false before the identity
        // check.
        if(!(other instanceof Vector3))
        {
            return false;
        }

        if(other == this)
        {
            return true;
        }

        Vector3 v = (Vector3)other;
        // (1, 2, 3) equals (1.000005, 2, 3), since 0.000005 is under the tolerance; a difference
        // of exactly 0.00001 fails.
        return (Math.abs(x - v.x) < 0.00001D && Math.abs(y - v.y) < 0.00001D && Math.abs(z - v.z) < 0.00001D);
    }

    @Override
    public final String toString()
    {
        StringBuilder sb = new StringBuilder();
        // Prints in the form "v3[ 1.0, 2.0, 3.0 ]".
        return sb.append("v3[ ").append(x).append(", ").append(y).append(", ").append(z).append(" ]").toString();
    }
}
