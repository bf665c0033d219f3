/*
 * Holds one process-wide switch, off until some code sets enabled.
 */
package miteren;

public final class GlobalFlags {
   public static boolean enabled = false;
}
