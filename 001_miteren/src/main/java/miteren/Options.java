package miteren;

final class Options
{
	public int methodAccess;
	public String superName, interfaces[];

	public Options()
	{
	}

	/**
	 * The byte is ignored; this delegates to the no-arg constructor.
	 */
	public Options(byte b)
	{
		this();
	}
}
