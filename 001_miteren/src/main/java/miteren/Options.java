package miteren;

final class Options
{
	public int count;
	public String label, names[];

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
