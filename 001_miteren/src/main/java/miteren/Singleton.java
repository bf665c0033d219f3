/*
 * One eagerly built shared instance, with a private ready flag starting false.
 */
package miteren;

public final class Singleton
{
    public static final Singleton INSTANCE = new Singleton();

    private boolean ready = false;
}
