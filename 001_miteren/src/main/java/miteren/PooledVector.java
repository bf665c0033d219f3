package miteren;

public final class PooledVector {

    /**
     * Eight pooled instances plus shared are built at class load. instanceCount is then reset to
     * 0, so it counts none of them.
     */
    public static final PooledVector[] pool;

    public static volatile PooledVector shared;

    public static int instanceCount;

    public double x;

    public double y;

    public double z;

    public double dirY;

    public double nearY;

    public double dirX;

    public double nearX;

    public double dirZ;

    public double nearZ;

    static {
        PooledVector.shared = new PooledVector();
        PooledVector[] created = new PooledVector[8];

        for (int index = 0; index < 8; ++index) {
            created[index] = new PooledVector();
        }

        pool = created;
        PooledVector.instanceCount = 0;
    }

    public PooledVector() {
        // Only nearZ starts non-zero; every other component starts at 0.0.
        this.nearZ = 1.0D;
    }

}
