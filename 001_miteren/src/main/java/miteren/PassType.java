package miteren;

/**
 * How a hook call that HookCallTransform puts in a method treats the method's own code.
 */
enum PassType
{
	FIRST, SECOND, THIRD;

	/** The hook call runs and the method goes on. */
	static final int KEEP = 0;
	/** The hook call takes the place of the rest of the method and its result is returned. */
	static final int REPLACE = 1;
	/** The hook call answers whether the method is done: on true a void method returns at once. */
	static final int CANCEL = 2;

	static PassType[] getValues()
	{
		return values();
	}
}
