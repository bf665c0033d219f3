// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer.block.model;

import net.minecraft.util.ResourceLocation;

public class ModelResourceLocation extends ResourceLocation {
	private final String field_177519_c;

	public ModelResourceLocation(String location) {
		super(location.indexOf('#') < 0 ? location : location.substring(0, location.indexOf('#')));
		this.field_177519_c = location.indexOf('#') < 0 ? "normal" : location.substring(location.indexOf('#') + 1).toLowerCase(java.util.Locale.ROOT);
	}

	public ModelResourceLocation(ResourceLocation location, String variant) {
		this(location.toString() + '#' + variant);
	}

	public String func_177518_c() {
		return field_177519_c;
	}

	@Override
	public String toString() {
		return super.toString() + '#' + field_177519_c;
	}
}
