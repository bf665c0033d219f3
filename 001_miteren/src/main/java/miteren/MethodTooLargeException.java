package miteren;

/**
 * Extending IndexOutOfBoundsException lets existing catches for that type also catch this.
 */
public final class MethodTooLargeException extends IndexOutOfBoundsException
{
    /** Internal name of the class owning the method */
    private String ownerClass;
    /** Name of the offending method */
    private String methodName;
    /** Descriptor of the offending method */
    private String descriptor;
    /** Code size of the offending method */
    private int    codeSize;

    public MethodTooLargeException(String className, String methodName, String descriptor, int codeSize)
    {
        // The message holds owner, name and descriptor; codeSize is stored but not part of the
        // message.
        super("Method too large: " + className + "." + methodName + " " + descriptor);
        this.ownerClass = className;
        this.methodName = methodName;
        this.descriptor = descriptor;
        this.codeSize = codeSize;
    }
}
