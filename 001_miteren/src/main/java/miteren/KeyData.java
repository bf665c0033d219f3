/*
 * Holds a global enabled flag and a fixed 32-byte array, both static.
 */
package miteren;

public final class KeyData
{

    public KeyData()
    {
    }

    public static boolean enabled;
    public static final byte keyBytes[] = new byte[32];

}
