package miteren;

import java.util.Iterator;

/**
 * Removes the first field of the class that matches owner and name. isActive reports whether a
 * removal happened since the last reset.
 */
final class EntryRemover implements MethodTransform {
	private String owner;
	private String name;
	private boolean removed;

	public EntryRemover(final String owner, final String name) {
		this.owner = owner;
		this.name = name;
	}

	@Override
	public final boolean isFinished() {
		return removed;
	}

	@Override
	public final void reset() {
		removed = false;
	}

	@Override
	public final String toString() {
		return "rf " + owner + " " + name;
	}

	@Override
	public final boolean apply(final ClassBuilder x, final MethodNode y) {
		final Iterator<FieldNode> scan = x.fields.iterator();
		while (scan.hasNext()) {
			final FieldNode f = scan.next();
			if (FcUtils.matchesField(x.name, f.name, f.descriptor, owner, name)) {
				scan.remove();
				removed = true;
				// Only one field is removed per call, even if more would match.
				break;
			}
		}
		// Always returns false, whether or not a field was removed.
		return false;
	}
}
