/*
 * Plain holder for access flags, a superclass name and interface names; both constructors leave
 * them unset.
 */
package miteren;

final class MethodMatchResult
{
	public int methodAccess;
	public String superName, interfaces[];

	public MethodMatchResult()
	{
	}

	public MethodMatchResult(byte b)
	{
		this();
	}
}
