package miteren;

public final class LineParseException extends Exception
{
	public LineParseException(int line, String message)
	{
		// The message is prefixed with the line, e.g. line 12 gives "Line 12: ...".
		super("Line " + line + ": " + message);
	}
}
