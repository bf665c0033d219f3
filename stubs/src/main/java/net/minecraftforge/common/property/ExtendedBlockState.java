// Stand-in for the host's Forge ExtendedBlockState (Forge cannot be had): the container whose states
// carry unlisted properties, and the state whose property-value table the core's class-load hook
// rewrites.
package net.minecraftforge.common.property;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import java.util.Arrays;
import java.util.Optional;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;

public class ExtendedBlockState extends BlockStateContainer {
	public ExtendedBlockState(Block block, IProperty<?>[] properties, IUnlistedProperty<?>[] unlistedProperties) {
		super(block, properties, Maps.toMap(Arrays.asList(unlistedProperties), property -> Optional.empty()));
	}

	/** Forge's createState (see BlockStateContainer.makeState): with unlisted properties, every state is an extended one. */
	@Override
	protected StateImplementation makeState(Block block, ImmutableMap<IProperty<?>, Comparable<?>> properties, ImmutableMap<?, ?> unlistedProperties) {
		return unlistedProperties == null || unlistedProperties.isEmpty() ? super.makeState(block, properties, unlistedProperties) : new ExtendedStateImplementation(block, properties);
	}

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
