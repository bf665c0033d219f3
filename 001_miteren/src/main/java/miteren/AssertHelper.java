package miteren;

/**
 * Holds only the inverted assertion status of this class.
 */
class AssertHelper
{
	/** Statically initialized once */
	static final boolean $assertionsOff = !AssertHelper.class.desiredAssertionStatus();
}
