/*
 * Holds one Random instance, created when the class loads and shared by all its callers.
 */
package miteren;

import java.util.Random;

public final class RandomHolder {
    public static final Random random = new Random();
}
