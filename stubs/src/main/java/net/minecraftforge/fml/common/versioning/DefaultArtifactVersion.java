// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraftforge.fml.common.versioning;

public class DefaultArtifactVersion implements ArtifactVersion {
	private final String label;
	private final VersionRange range;

	public DefaultArtifactVersion(String label, VersionRange range) {
		this.label = label;
		this.range = range;
	}

	public String getLabel() {
		return label;
	}
}
