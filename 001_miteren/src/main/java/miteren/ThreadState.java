/*
 * Holds one ThreadLocal shared by all users of the class, giving each thread its own value.
 */
package miteren;

public class ThreadState {
	static final boolean assertionsDisabled = !ThreadState.class
			.desiredAssertionStatus();

	public static final ThreadLocal threadLocal = new ThreadLocal();
}
