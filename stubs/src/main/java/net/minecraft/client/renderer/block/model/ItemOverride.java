// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer.block.model;

import java.util.Map;
import net.minecraft.util.ResourceLocation;

public class ItemOverride {
	private final ResourceLocation field_188028_a;
	private final Map<ResourceLocation, Float> field_188029_b;

	public ItemOverride(ResourceLocation location, Map<ResourceLocation, Float> predicates) {
		this.field_188028_a = location;
		this.field_188029_b = predicates;
	}

	public ResourceLocation func_188026_a() {
		return field_188028_a;
	}
}
