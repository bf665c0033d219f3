// Stand-in for the host's Forge ExtendedBlockState (Forge cannot be had): the container whose states
// carry unlisted properties, and the state whose property-value table the core's class-load hook
// rewrites.
package net.minecraftforge.common.property;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Maps;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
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
		return unlistedProperties == null || unlistedProperties.isEmpty() ? super.makeState(block, properties, unlistedProperties) : new ExtendedStateImplementation(block, properties, (ImmutableMap<IUnlistedProperty<?>, Optional<?>>) unlistedProperties, null, null);
	}

	public static class ExtendedStateImplementation extends BlockStateContainer.StateImplementation implements IExtendedBlockState {
		private final ImmutableMap<IUnlistedProperty<?>, Optional<?>> unlistedProperties;
		private final IBlockState cleanState;

		/** A state with unlisted values, made after the container, is given the table and the clean state it stands on. */
		protected ExtendedStateImplementation(Block block, ImmutableMap<IProperty<?>, Comparable<?>> properties, ImmutableMap<IUnlistedProperty<?>, Optional<?>> unlistedProperties, ImmutableTable<IProperty<?>, Comparable<?>, IBlockState> table, IBlockState clean) {
			super(block, properties, table);
			this.unlistedProperties = unlistedProperties;
			this.cleanState = clean == null ? this : clean;
		}

		/** The clean state with the new listed value, carrying this state's unlisted values. */
		@Override
		public <T extends Comparable<T>, V extends T> IBlockState func_177226_a(IProperty<T> property, V value) {
			IBlockState clean = super.func_177226_a(property, value);
			if (clean == this || clean == cleanState) {
				return this;
			}
			return this == cleanState ? clean : new ExtendedStateImplementation(func_177230_c(), clean.func_177228_b(), unlistedProperties, ((StateImplementation) clean).getPropertyValueTable(), clean);
		}

		/** A new state with the unlisted value set, made on the inherited property-value table; with no value left set, the clean state. */
		@Override
		public <V> IExtendedBlockState withProperty(IUnlistedProperty<V> property, V value) {
			if (Objects.equals(unlistedProperties.get(property).orElse(null), value)) {
				return this;
			}
			Map<IUnlistedProperty<?>, Optional<?>> values = Maps.newLinkedHashMap(unlistedProperties);
			values.put(property, Optional.ofNullable(value));
			if (values.values().stream().noneMatch(Optional::isPresent)) {
				return (IExtendedBlockState) cleanState;
			}
			return new ExtendedStateImplementation(func_177230_c(), func_177228_b(), ImmutableMap.copyOf(values), field_177238_c, cleanState);
		}

		@Override
		public ImmutableMap<IUnlistedProperty<?>, Optional<?>> getUnlistedProperties() {
			return unlistedProperties;
		}

		@Override
		public IBlockState getClean() {
			return cleanState;
		}
	}
}
