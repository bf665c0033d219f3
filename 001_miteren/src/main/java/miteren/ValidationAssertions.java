/*
 * Holds whether assertions are disabled for this class, fixed at class init.
 */
package miteren;

public class ValidationAssertions {
	static final boolean assertionsOff = !ValidationAssertions.class.desiredAssertionStatus();
}
