/*
 * Unchecked exception that skips stack capture: fillInStackTrace returns the exception itself, so
 * creating one is cheap.
 */
package miteren;

final class StacklessException extends RuntimeException
{
	public StacklessException()
	{
	}

	@Override
	public final Throwable fillInStackTrace()
	{
		return this;
	}
}
