package miteren;

final class LightBuffers {

    public static final float[] TABLE_A;
    public static final long HANDLE_A;
    public static final float[] TABLE_B;
    public static final long HANDLE_B;
    public static final float[] TABLE_C;
    public static final long HANDLE_C;
    public byte mode;
    public final float[] sliceWeights;
    public final Matrix4 workBuffer;
    public final Matrix4 pendingBuffer;
    public byte level;
    public int count;
    static final boolean assertionsOff = !LightBuffers.class.desiredAssertionStatus();

    public LightBuffers() {
        // One weight for each item data slot except the last.
        this.sliceWeights = new float[TransformIndices.itemDataSize - 1];
        this.workBuffer = new Matrix4();
        this.pendingBuffer = new Matrix4();
    }

    static {
        // Each table holds 24 << 2 = 96 floats. Index 0, 1 or 2 tells `buildTable` which table to
        // fill, and it returns that table's handle.
        TABLE_A = new float[24 << 2];
        HANDLE_A = ClientHooks.buildTable(0, TABLE_A);
        TABLE_B = new float[24 << 2];
        HANDLE_B = ClientHooks.buildTable(1, TABLE_B);
        TABLE_C = new float[24 << 2];
        HANDLE_C = ClientHooks.buildTable(2, TABLE_C);
    }
}
