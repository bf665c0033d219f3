/*
 * Records once, at class load, whether assertions are disabled for this class.
 */
package miteren;

public class AssertionConfig {
	static final boolean assertionsOff = !AssertionConfig.class.desiredAssertionStatus();
}
