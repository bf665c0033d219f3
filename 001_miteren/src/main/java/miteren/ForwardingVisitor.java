package miteren;

/**
 * Every visit forwards to the delegate when one is set and otherwise does nothing, so subclasses
 * override only what they change.
 */
public abstract class ForwardingVisitor {
	private ForwardingVisitor delegate;
	private int api;

	public ForwardingVisitor() {
		// Uses 393216 with no delegate, so every call is a no-op.
		this(393216, (ForwardingVisitor) null);
	}

	public void visitType(String desc) {
		if (delegate != null) {
			delegate.visitType(desc);
		}
	}

	public void visitLabel(String label) {
		if (delegate != null) {
			delegate.visitLabel(label);
		}
	}

	public void visitField(String name, int type, String desc) {
		if (delegate != null) {
			delegate.visitField(name, type, desc);
		}
	}

	public void visitMethod(String target, int opcode, String... givenNames) {
		if (delegate != null) {
			delegate.visitMethod(target, opcode, givenNames);
		}
	}

	public void visitEnd() {
		if (delegate != null) {
			delegate.visitEnd();
		}
	}

	public void visitArray(String key, String... values) {
		if (delegate != null) {
			delegate.visitArray(key, values);
		}
	}

	public void visitName(String name) {
		if (delegate != null) {
			delegate.visitName(name);
		}
	}

	public ForwardingVisitor(int api, ForwardingVisitor delegate) {
		// Only 393216 and 17235968 are accepted; any other value throws before a field is set.
		if (api != 393216 && api != 17235968) {
			throw new IllegalArgumentException();
		} else {
			this.api = api;
			this.delegate = delegate;
		}
	}

	public void visitAnnotation(String desc, int mask, String... flags) {
		if (delegate != null) {
			delegate.visitAnnotation(desc, mask, flags);
		}
	}
}
