package miteren;

public final class GammaTable {

    /** Maps 8-bit channel values to linear intensity using a 2.2 gamma curve. */
    public static final float[] GAMMA_TABLE;

    static {
        // Example: entry 255 is 1.0, and entry 128 is about 0.2195.
        float[] table = new float[256];

        for(int i = 0; i < table.length; ++i) {
            table[i] = (float)Math.pow((double)i / 255.0D, 2.2);
        }

        GAMMA_TABLE = table;
    }
    
}
