// Stand-in for the host's Forge ExtendedBlockState (Forge cannot be had): only the state whose
// property-value table the core's class-load hook rewrites.
package net.minecraftforge.common.property;

import com.google.common.collect.ImmutableMap;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;

public class ExtendedBlockState {
	public static class ExtendedStateImplementation extends BlockStateContainer.StateImplementation {
		protected ExtendedStateImplementation(Block block, ImmutableMap<IProperty<?>, Comparable<?>> properties) {
			super(block, properties);
		}

		/** The clean state for a value, looked up in the inherited property-value table. */
		public IBlockState getClean(IProperty<?> property, Comparable<?> value) {
			return field_177238_c.get(property, value);
		}
	}
}
