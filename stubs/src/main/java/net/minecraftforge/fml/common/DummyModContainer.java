// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraftforge.fml.common;

public class DummyModContainer implements ModContainer {
	private final ModMetadata md;

	public DummyModContainer(ModMetadata md) {
		this.md = md;
	}

	public ModMetadata getMetadata() {
		return md;
	}
}
