// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.util;

public class ResourceLocation {
	protected final String field_110626_a;
	protected final String field_110625_b;

	public ResourceLocation(String location) {
		int colon = location.indexOf(':');
		this.field_110626_a = colon < 1 ? "minecraft" : location.substring(0, colon).toLowerCase(java.util.Locale.ROOT);
		this.field_110625_b = location.substring(colon + 1).toLowerCase(java.util.Locale.ROOT);
	}

	public ResourceLocation(String namespace, String path) {
		this(namespace + ':' + path);
	}

	public String func_110624_b() {
		return field_110626_a;
	}

	public String func_110623_a() {
		return field_110625_b;
	}

	@Override
	public String toString() {
		return field_110626_a + ':' + field_110625_b;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ResourceLocation && toString().equals(o.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
