/*
 * Completion check that AbstractVersionedVisitor implements to report whether its work is done.
 */
package miteren;

public interface Finishable {
	boolean isFinished();
}
