package net.minecraft.block.state;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableTable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Stand-in for the host's class (the game): only the members the project's files call, plain
 * bodies. It makes one state per combination of property values; the property-value tables are
 * left to the core (FCi is the field the core adds to the game's class).
 */

public class BlockStateContainer {
	public Map FCi;
	private final Block block;
	private final List<IProperty<?>> properties;
	private final ImmutableList<IBlockState> validStates;

	public BlockStateContainer(Block blockIn, IProperty<?>... propertiesIn) {
		this(blockIn, propertiesIn, ImmutableMap.of());
	}

	/** Forge's constructor, with the unlisted properties. */
	protected BlockStateContainer(Block blockIn, IProperty<?>[] propertiesIn, ImmutableMap<?, ?> unlistedProperties) {
		this.block = blockIn;
		this.properties = Arrays.asList(propertiesIn);
		List<ImmutableMap<IProperty<?>, Comparable<?>>> maps = new ArrayList<>();
		maps.add(ImmutableMap.of());
		for (IProperty<?> property : propertiesIn) {
			List<ImmutableMap<IProperty<?>, Comparable<?>>> next = new ArrayList<>();
			for (ImmutableMap<IProperty<?>, Comparable<?>> map : maps) {
				for (Comparable<?> value : property.func_177700_c()) {
					next.add(ImmutableMap.<IProperty<?>, Comparable<?>>builder().putAll(map).put(property, value).build());
				}
			}
			maps = next;
		}
		ImmutableList.Builder<IBlockState> states = ImmutableList.builder();
		for (ImmutableMap<IProperty<?>, Comparable<?>> map : maps) {
			states.add(makeState(blockIn, map, unlistedProperties));
		}
		this.validStates = states.build();
	}

	/**
	 * Forge's createState, the state for one map of property values, under another name: the core's
	 * PackedStateContainer declares a createState of these arguments returning its own state type,
	 * which would not compile beside Forge's.
	 */
	protected StateImplementation makeState(Block block, ImmutableMap<IProperty<?>, Comparable<?>> properties, ImmutableMap<?, ?> unlistedProperties) {
		return new StateImplementation(block, properties);
	}

	/** For subclasses that make their own states. */
	protected BlockStateContainer() {
		this.block = null;
		this.properties = null;
		this.validStates = null;
	}

	public ImmutableList<IBlockState> func_177619_a() {
		return validStates;
	}

	public IBlockState func_177621_b() {
		return validStates.get(0);
	}

	public Block func_177622_c() {
		return block;
	}

	public Collection<IProperty<?>> func_177623_d() {
		return properties;
	}

	public static class StateImplementation extends BlockStateBase {
		private final Block block;
		private final ImmutableMap<IProperty<?>, Comparable<?>> properties;
		public ImmutableTable<IProperty<?>, Comparable<?>, IBlockState> field_177238_c;

		protected StateImplementation(Block blockIn, ImmutableMap<IProperty<?>, Comparable<?>> propertiesIn) {
			this(blockIn, propertiesIn, null);
		}

		/** Forge's constructor, for states made with the table of the states they stand on. */
		protected StateImplementation(Block blockIn, ImmutableMap<IProperty<?>, Comparable<?>> propertiesIn, ImmutableTable<IProperty<?>, Comparable<?>, IBlockState> propertyValueTable) {
			this.block = blockIn;
			this.properties = propertiesIn;
			this.field_177238_c = propertyValueTable;
		}

		/** Builds the property-value table from the states by property map. */
		public void func_177235_a(Map<Map<IProperty<?>, Comparable<?>>, StateImplementation> map) {
		}

		/** Forge's getter of the property-value table. */
		public ImmutableTable<IProperty<?>, Comparable<?>, IBlockState> getPropertyValueTable() {
			return field_177238_c;
		}

		public Collection<IProperty<?>> func_177227_a() {
			return properties.keySet();
		}

		public <T extends Comparable<T>> T func_177229_b(IProperty<T> property) {
			return (T) properties.get(property);
		}

		/** The state with value in place of this one's, looked up in the property-value table. */
		public <T extends Comparable<T>, V extends T> IBlockState func_177226_a(IProperty<T> property, V value) {
			return properties.get(property) == value ? this : field_177238_c.get(property, value);
		}

		public ImmutableMap<IProperty<?>, Comparable<?>> func_177228_b() {
			return properties;
		}

		public Block func_177230_c() {
			return block;
		}
	}
}
