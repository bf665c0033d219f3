/*
 * A plain holder of rendering options as public mutable fields. Both constructors leave every
 * field at its Java default: false, 0 or null.
 */
package miteren;

class RenderSettings {

    public boolean shadowsEnabled;
    public boolean reflectionsEnabled;
    public boolean fxaaEnabled;
    public boolean taaEnabled;
    public boolean bloomEnabled;
    public int[] viewportSize;
    public float gamma;
    public int quality;
    public int[] tintColors;
    public float sharpness;
    public float bloomStrength;
    public int shadowPasses;
    public float brightness;
    public int sampleCount;
    public int shadowMapSize;
    public int tempo;

    public RenderSettings() {
    }

    /**
     * The byte argument is ignored; this delegates to the no-argument constructor.
     */
    public RenderSettings(final byte unused) {
        this();
    }

}
