package miteren;

/**
 * A 4x4 matrix of doubles.
 */
public class Matrix4
{
    /** A standard 4x4 identity matrix. */
    public static final double[] IDENTITY;

    /** The 16 elements of this matrix. */
    public final double[] m = new double[16];

    /**
     * Generate a string representation of {@code this}
     * matrix for debugging use.
     * 
     * @return a string representation of {@code this} matrix
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder("m4x4[");

        for (int row = 0; row < 4; ++row)
        {
            builder.append("\n  ");
            for (int column = 0; column < 4; ++column)
            {
                if (column != 0)
                {
                    builder.append(", ");
                }
                builder.append(Helpers.cell(this, row, column));
            }
        }
        return builder.append("\n]").toString();
    }

    @Override
    public boolean equals(Object obj)
    {
        // The instanceof test also rejects null.
        if (!(obj instanceof Matrix4))
        {
            return false;
        }
        if (obj == this)
        {
            return true;
        }
        Matrix4 mat = (Matrix4) obj;

        for (int i = 0; i < 16; ++i)
        {
            // Equality is approximate: elements within 1e-5 count as equal, e.g. 1.0 and 1.000009.
            // So a == b and b == c need not give a == c.
            if (Math.abs(m[i] - mat.m[i]) > 1e-5)
            {
                return false;
            }
        }
        return true;
    }

    static
    {
        // Ones sit at indices 0, 5, 10 and 15, the diagonal in either row or column order.
        IDENTITY = new double[]{1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0};
    }
}
