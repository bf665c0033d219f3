/*
 * Contract for a step applied to a class builder's method.
 */
package miteren;

interface MethodTransform {
	boolean isFinished();

	void reset();

	boolean apply(ClassBuilder classBuilder, MethodNode method);
}
