// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraftforge.fml.common.versioning;

public class VersionRange {
	private final String spec;

	private VersionRange(String spec) {
		this.spec = spec;
	}

	public static VersionRange createFromVersionSpec(String spec) throws InvalidVersionSpecificationException {
		if (spec == null || spec.isEmpty()) {
			throw new InvalidVersionSpecificationException("empty range");
		}
		return new VersionRange(spec);
	}

	@Override
	public String toString() {
		return spec;
	}
}
