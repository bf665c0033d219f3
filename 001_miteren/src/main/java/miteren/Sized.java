package miteren;

/**
 * Anything that can report its element count.
 */
public interface Sized
{
    int size();
}
