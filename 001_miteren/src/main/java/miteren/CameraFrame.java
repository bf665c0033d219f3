/*
 * Mutable set of nine public double components, of which only nearZ starts at 1.0, plus static
 * instances made when the class loads.
 */
package miteren;

public final class CameraFrame {

    /**
     * Holds eight instances, all created in the static block before any caller can read it.
     */
    public static final CameraFrame[] pool;

    public static volatile CameraFrame shared;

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
        CameraFrame.shared = new CameraFrame();
        CameraFrame[] created = new CameraFrame[8];

        for (int index = 0; index < 8; ++index) {
            created[index] = new CameraFrame();
        }

        pool = created;
        // Set to zero explicitly after the shared instance and the pool exist; the constructor
        // itself never changes it.
        CameraFrame.instanceCount = 0;
    }

    public CameraFrame() {
        // Only nearZ starts non-zero; every other component starts at 0.0.
        this.nearZ = 1.0D;
    }

}
