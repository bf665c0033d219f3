// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer.block.statemap;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.block.Block;

public class BlockStateMapper {
	private final Map<Block, IStateMapper> field_178450_a = new HashMap<>();

	public void func_178447_a(Block block, IStateMapper mapper) {
		field_178450_a.put(block, mapper);
	}

	public void func_178448_a(Block... blocks) {
	}
}
