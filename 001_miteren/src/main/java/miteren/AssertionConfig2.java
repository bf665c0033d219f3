/*
 * Records once, at class load, whether assertions are disabled here.
 */
package miteren;

final class AssertionConfig2
{
    static final boolean assertionsOff = !AssertionConfig2.class.
        desiredAssertionStatus ();
}
