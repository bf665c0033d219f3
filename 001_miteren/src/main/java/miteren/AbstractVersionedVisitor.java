/*
 * Abstract base visitor that can report whether it has finished, and can forward its events to
 * another visitor.
 */
package miteren;

public abstract class AbstractVersionedVisitor extends ClassVisitorBase implements Finishable {
	public AbstractVersionedVisitor() {
	}

	public AbstractVersionedVisitor(ClassVisitorBase delegatingVisitor) {
		// ASM API version 6
		super(393216, delegatingVisitor);
	}
}
