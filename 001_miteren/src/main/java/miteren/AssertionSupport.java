package miteren;

class AssertionSupport {

    /**
     * True when Java assertions are disabled for this class.
     */
    static final boolean assertionsOff = !AssertionSupport.class.desiredAssertionStatus();
}
