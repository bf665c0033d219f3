/*
 * An unchecked exception that carries only a message string.
 */
package miteren;

public final class MiteRenException extends RuntimeException
{
    public MiteRenException(String message)
    {
        super(message);
    }
}
