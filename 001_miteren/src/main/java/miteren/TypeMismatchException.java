/*
 * Checked exception that ties a message to the Insn it concerns; node is transient, so
 * serialization drops it.
 */
package miteren;

public final class TypeMismatchException extends Exception
{
	public final transient Insn node;

	public TypeMismatchException(Insn node, String message, Object expected, Sized found)
	{
		// A null message gives "Expected X, but found Y"; otherwise the result is "msg: expected
		// X, but found Y".
		super( (message == null ? "Expected " : message + ": expected ") + expected + ", but found " + found );
		this.node = node;
	}

	public TypeMismatchException(Insn node, String message)
	{
		super(message);
		this.node = node;
	}

	public TypeMismatchException(Insn node, String message, Throwable cause)
	{
		super(message, cause);
		this.node = node;
	}
}
