/*
 * Holds whether assertions are disabled for this class, fixed at class init.
 */
package miteren;

public class ModAssertions {
	static final boolean assertionsOff = !ModAssertions.class.desiredAssertionStatus();
}
