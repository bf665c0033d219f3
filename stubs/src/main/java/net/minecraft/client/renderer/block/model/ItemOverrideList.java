// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer.block.model;

import java.util.Collections;
import java.util.List;

public class ItemOverrideList {
	public static final ItemOverrideList field_188022_a = new ItemOverrideList(Collections.<ItemOverride>emptyList());
	private final List<ItemOverride> field_188023_b;

	public ItemOverrideList(List<ItemOverride> overrides) {
		this.field_188023_b = overrides;
	}

	public List<ItemOverride> getOverrides() {
		return field_188023_b;
	}
}
