/*
 * Method transform that deletes a field of the built class when FcUtils.matchesField accepts it
 * against owner and name. It reports finished once a removal happened, until reset, and apply
 * always returns false.
 */
package miteren;

import java.util.Iterator;

final class FieldRemover implements MethodTransform {
	private String owner;
	private String name;
	private boolean removed;

	public FieldRemover(final String owner, final String name) {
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
	public final boolean apply(final ClassBuilder builder, final MethodNode method) {
		final Iterator<FieldNode> fields = builder.fields.iterator();
		while (fields.hasNext()) {
			final FieldNode field = fields.next();
			if (FcUtils.matchesField(builder.name, field.name, field.descriptor, owner, name)) {
				fields.remove();
				removed = true;
				// Stops after the first match, so a second matching field stays.
				break;
			}
		}
		return false;
	}
}
