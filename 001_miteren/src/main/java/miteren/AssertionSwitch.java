/*
 * Records once, at class load, whether assertions are disabled here.
 */
package miteren;

public class AssertionSwitch
{
    static final boolean $assertionsOff = !AssertionSwitch.class.desiredAssertionStatus();
}
