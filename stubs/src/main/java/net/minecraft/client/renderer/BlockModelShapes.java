// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ModelManager;
import net.minecraft.client.renderer.block.statemap.BlockStateMapper;

public class BlockModelShapes {
	private final ModelManager field_178128_c;
	private final BlockStateMapper field_178126_b = new BlockStateMapper();

	public BlockModelShapes(ModelManager manager) {
		this.field_178128_c = manager;
	}

	public BlockStateMapper func_178120_a() {
		return field_178126_b;
	}

	public IBakedModel func_178125_b(IBlockState state) {
		return field_178128_c.func_174951_a();
	}

	public ModelManager func_178126_b() {
		return field_178128_c;
	}
}
