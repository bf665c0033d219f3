package miteren;

public final class TypeMismatchException extends Exception
{
	/**
	 * Transient, so the instruction is dropped if the exception is serialized.
	 */
	public final transient Insn type;

	public TypeMismatchException(Insn type, String message, Object expected, Sized found)
	{
		// A null message yields "Expected X, but found Y".
		super( (message == null ? "Expected " : message + ": expected ") + expected + ", but found " + found );
		this.type = type;
	}

	public TypeMismatchException(Insn type, String message)
	{
		super(message);
		this.type = type;
	}

	public TypeMismatchException(Insn type, String message, Throwable cause)
	{
		super(message, cause);
		this.type = type;
	}
}
