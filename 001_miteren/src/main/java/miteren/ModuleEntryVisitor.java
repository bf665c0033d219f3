/*
 * Base visitor for module entries that forwards every call to an optional delegate. Subclasses
 * override only the events they need and call super to keep the chain going. With no delegate,
 * each method does nothing.
 */
package miteren;

public abstract class ModuleEntryVisitor {
	private ModuleEntryVisitor delegate;
	private int api;

	public ModuleEntryVisitor() {
		// Defaults to API 393216 with no delegate.
		this(393216, (ModuleEntryVisitor) null);
	}

	public void visitType(String service) {
		if (delegate != null) {
			delegate.visitType(service);
		}
	}

	public void visitLabel(String mainClass) {
		if (delegate != null) {
			delegate.visitLabel(mainClass);
		}
	}

	public void visitField(String module, int access, String version) {
		if (delegate != null) {
			delegate.visitField(module, access, version);
		}
	}

	public void visitMethod(String packaze, int access, String... modules) {
		if (delegate != null) {
			delegate.visitMethod(packaze, access, modules);
		}
	}

	public void visitEnd() {
		if (delegate != null) {
			delegate.visitEnd();
		}
	}

	public void visitArray(String service, String... providers) {
		if (delegate != null) {
			delegate.visitArray(service, providers);
		}
	}

	public void visitName(String packaze) {
		if (delegate != null) {
			delegate.visitName(packaze);
		}
	}

	public ModuleEntryVisitor(int api, ModuleEntryVisitor delegate) {
		// Only the two API values 393216 and 17235968 are accepted; any other value throws before
		// a field is set.
		if (api != 393216 && api != 17235968) {
			throw new IllegalArgumentException();
		} else {
			this.api = api;
			this.delegate = delegate;
		}
	}

	public void visitAnnotation(String packaze, int access, String... modules) {
		if (delegate != null) {
			delegate.visitAnnotation(packaze, access, modules);
		}
	}
}
