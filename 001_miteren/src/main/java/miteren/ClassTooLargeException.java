package miteren;

/**
 * Thrown when a class is too large.
 */
public final class ClassTooLargeException extends IndexOutOfBoundsException
{
    private String className;
    private int size;

    /**
     * @param className
     *            the name of the class which generates this exception
     * @param size
     *            the size that was exceeded
     */
    public ClassTooLargeException (String className, int size)
    {
        // The message names only the class; the exceeded size is kept in a field.
        super ("Class too large: " + className);
        this.className = className;
        this.size = size;
    }
}
