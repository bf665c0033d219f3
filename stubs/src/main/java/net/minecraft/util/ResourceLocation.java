package net.minecraft.util;

/** Stand-in for the host's class (the game): only the members the project's files call, plain bodies. */
public class ResourceLocation {
	private final String path;

	public ResourceLocation(String path) {
		this.path = path.indexOf(':') < 0 ? "minecraft:" + path : path;
	}

	@Override
	public String toString() {
		return path;
	}
}
