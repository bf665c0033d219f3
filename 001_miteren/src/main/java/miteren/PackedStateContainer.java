/*
 * Builds every combination of a block's property values up front and stores the states in an array
 * indexed by a packed int holding one bit field per property. The constructor sorts and validates
 * the properties, lays out their bit fields, then counts through every index. The exact class
 * builds BlockStateImpl straight from the index, while subclasses go through buildPropertyMap and
 * createState and afterwards hand each state the full map. withPropertyValue and buildPropertyMap
 * convert between packed indices and values using that same layout.
 */
package miteren;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSortedMap;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.ResourceLocation;

public class PackedStateContainer extends net.minecraft.block.state.BlockStateContainer
{
	private final Block block;
	/**
	 * Sorted by Registry.byPadding; position i here is also index i into bitLayout.
	 */
	private final IProperty[] properties;

	/**
	 * States by offset.
	 */
	final BlockStateImpl[] states;

	/**
	 * Bit layout of each property value. <code>(n & 255)+(n >>> 8) &le; 32</code>.
	 */
	final short[] bitLayout;

	public PackedStateContainer(Block block, IProperty... properties)
	{
		this(block, properties, null);
	}

	@Override
	public String toString()
	{
		ResourceLocation r;
		StringBuilder builder = new StringBuilder(64);
		builder.append("BlockStateContainer{block=");
		// Prefers the block's registry key, falls back to class name plus identity hash, then to
		// "null".
		if((r = (ResourceLocation)Block.field_149771_c.func_177774_c(block)) != null)
		{
			builder.append(r);
		}
		else if(block != null)
		{
			builder.append(block.getClass().getName()).append('@').append(Integer.toHexString(System.identityHashCode(block)));
		}
		else
		{
			builder.append("null");
		}
		builder.append(", properties=[");
		for(int i = 0; i < properties.length; i++)
		{
			if(i != 0)
			{
				builder.append(", ");
			}
			builder.append(properties[i].func_177701_a());
		}
		builder.append("]}");
		return builder.toString();
	}

	public IBlockState func_177621_b()
	{
		// Index 0 holds every property at its first allowed value, and the constructor always
		// fills it.
		return states[0];
	}

	public Block func_177622_c()
	{
		return block;
	}

	public Collection func_177623_d()
	{
		// Arrays.asList gives a fixed-size view over the internal sorted array, not a copy.
		return Arrays.asList(properties);
	}

	static final boolean assertionsDisabled = !PackedStateContainer.class.desiredAssertionStatus();

	protected PackedStateContainer(Block block, IProperty[] properties, ImmutableMap unlistedProperties)
	{
		Map stateMap;
		this.block = block;
		IProperty p;
		IProperty[] sorted;
		this.properties = sorted = Arrays.copyOf(properties, properties.length);
		// The sort fixes which property gets the low bits; buildPropertyMap relies on the fields
		// being contiguous in this order.
		Arrays.sort(sorted, Registry.byPadding);
		short[] layout = bitLayout = new short[sorted.length];
		short offset = 0;
		int maxOffset = 0, bitCount;
		for(int i = 0; i < sorted.length; i++)
		{
			func_185919_a(block, (p = sorted[i]));
			int valueCount = FcCore.getAllowedValues(p).length;
			if(!assertionsDisabled && valueCount <= 0)
			{
				throw new AssertionError();
			}
			// Bits needed for indices 0..valueCount-1: one value needs 0 bits, two need 1, three
			// or four need 2, five need 3.
			bitCount = 32 - Integer.numberOfLeadingZeros(valueCount - 1);
			if(!assertionsDisabled && (bitCount < 0 || bitCount > 32))
			{
				throw new AssertionError();
			}
			layout[i] = (short)((bitCount << 8) | (offset));
			// Ends as the index with every field at its highest value: 3 values at offset 0 and 2
			// values at offset 2 give 2 | 1 << 2 = 6.
			maxOffset |= valueCount - 1 << offset;
			offset += bitCount;
		}
		// Fields wider than 32 bits in total cannot be packed into the int index.
		if(offset > 32)
		{
			throw new IllegalArgumentException("too many property values");
		}
		// The length is maxOffset + 1, which is 7 in the example; index 3 (value 3 of a 3-value
		// field) is never built and stays null.
		BlockStateImpl[] table = states = new BlockStateImpl[maxOffset + 1];
		boolean fast = getClass() == PackedStateContainer.class;
		if(fast)
		{
			stateMap = null;
		}
		else
		{
			stateMap = new ArrayHashMap(Math.max(4, maxOffset / 8));
			// currentBuilder points at this container only while subclass states are created, and
			// is cleared after the loop.
			currentBuilder = this;
		}
		BlockStateImpl state;
		// Packed property values of the state being created; enumerated like a mixed-radix counter
		int index = 0;
		do
		{
			if(fast)
			{
				state = new BlockStateImpl(this, block, index);
			}
			else
			{
				ImmutableSortedMap propertyMap = buildPropertyMap(index);
				state = createState(block, propertyMap, unlistedProperties);
				stateMap.put(propertyMap, state);
			}
			table[index] = state;
			// Increments the lowest field; on overflow it clears that field and carries into the
			// next. In the example the order is 0, 1, 2, 4, 5, 6, then every field wraps to 0 and
			// the loop stops. With no properties only index 0 is built.
			for(int i = 0; i < sorted.length; i++)
			{
				short entry = layout[i];
				int shift = entry & 0xff;
				int mask = (1 << (entry >>> 8)) - 1 << shift;
				int next;
				if((next = ((index & mask) >>> shift) + 1) < FcCore.getAllowedValues(sorted[i]).length)
				{
					index = index & ~mask | next << shift;
					break;
				}
				index &= ~mask;
			}
		}
		while(index != 0);
		if(!assertionsDisabled && table[0] == null)
		{
			throw new AssertionError();
		}
		currentBuilder = null;
		if(!fast)
		{
			// Runs after every state exists, so each state receives the complete map; null holes
			// are skipped.
			for(BlockStateImpl bse : table)
			{
				if(bse != null)
				{
					bse.func_177235_a(stateMap);
				}
			}
		}
	}

	/**
	 * Subclass hook used only off the direct path; this default ignores unlistedProperties.
	 */
	protected BlockStateImpl createState(Block block, ImmutableMap properties, ImmutableMap unlistedProperties)
	{
		return new BlockStateImpl(block, properties);
	}

	/**
	 * Asserts that a property may be used in a block.
	 * 
	 * @throws IllegalArgumentException
	 *             if the property name does not match <code>[0-9a-z_]*</code>, if no property values are supplied, or
	 *             if a value's name does not match <code>[0-9a-z_]*</code>.
	 */
	public static String func_185919_a(Block block, IProperty property)
	{
		String baseName;
		if(!isValidName(baseName = property.func_177701_a()))
		{
			throw new IllegalArgumentException(new StringBuilder("invalid property name ").append(baseName).append(" in block ").append(block.getClass().getName()).toString());
		}
		Comparable[] compOrd;
		if((compOrd = FcCore.getAllowedValues(property)).length == 0)
		{
			throw new IllegalArgumentException(new StringBuilder("no values for property ").append(baseName).append(" in block ").append(block.getClass().getName()).toString());
		}
		for(Comparable comp : compOrd)
		{
			if(!isValidName(property.func_177702_a(comp)))
			{
				throw new IllegalArgumentException(new StringBuilder("invalid property value name ").append(property.func_177702_a(comp)).append(" for value ").append(comp).append(" in property ").append(baseName).append(" in block ").append(block.getClass().getName()).toString());
			}
		}
		return baseName;
	}

	/**
	 * Checks that a name matches <code>[0-9a-z_]*</code>.
	 */
	private static boolean isValidName(String str)
	{
		char ch;
		for(int i = 0; i < str.length(); i++)
		{
			// Accepts a-z, then 0-9, then '_'; a name such as "Facing" fails on 'F'.
			if((ch = str.charAt(i)) < 'a' || ch > 'z')
			{
				if(ch < '0' || ch > '9')
				{
					if(ch != '_')
					{
						return false;
					}
				}
			}
		}
		return true;
	}

	public ImmutableList func_177619_a()
	{
		ImmutableList.Builder builder;
		BlockStateImpl[] table;
		BlockStateImpl state;
		builder = new ImmutableList.Builder();
		// Skips the null holes left by unreachable indices, keeping the built states in index
		// order.
		for(int i = 0, n = (table = states).length; i < n; i++)
		{
			if((state = table[i]) != null)
			{
				builder.add(state);
			}
		}
		return builder.build();
	}

	public IProperty func_185920_a(String name)
	{
		IProperty p;
		for(IProperty prop : properties)
		{
			// Linear match on the property name that returns null rather than throwing when the
			// name is absent.
			if((p = prop).func_177701_a().equals(name))
			{
				return p;
			}
		}
		return null;
	}

	static PackedStateContainer currentBuilder;

	private String missingPropertyMessage(IProperty property)
	{
		return new StringBuilder().append("no property ").append(property.func_177701_a()).append(" in ").append(this).toString();
	}

	/**
	 * Gets the internal index of a specified property in this state container.
	 * 
	 * @param property
	 *            A property.
	 * @return The constant index if the property is used by this block, in the range <code>[0,
	 *         {@link #properties}.length)</code>.
	 * @throws IllegalArgumentException
	 *             If this block has no such property.
	 */
	final int getPropertyIndex(IProperty property)
	{
		IProperty comp;
		IProperty[] props = properties;
		for(int i = 0; i < props.length; i++)
		{
			if((comp = props[i]) == property || comp.equals(property))
			{
				return i;
			}
		}
		throw new IllegalArgumentException(missingPropertyMessage(property));
	}

	final int withPropertyValue(IProperty property, Comparable value, int current)
	{
		int valueId = FcCore.getValueIndex(property, value), index = getPropertyIndex(property), bitCount;
		// Clears the property's field and ORs in the value index; 0x7FFFFFFF >>> (31 - b) gives b
		// one-bits, and 0 when b is 0. Example: a 2-bit field at offset 0, current 6 and valueId 1
		// give 6 & ~3 = 4, then 4 | 1 = 5. valueId is not masked, so it has to fit in the field.
		return (current & ~((0x7FFFFFFF >>> (31 - (bitCount = bitLayout[index] >>> 8))) << (index = bitLayout[index] & 255))) | (valueId << index);
	}

	final ImmutableSortedMap buildPropertyMap(int offset)
	{
		// Keys are ordered by Registry.byName, separate from the packing order.
		ImmutableSortedMap.Builder builder = new ImmutableSortedMap.Builder(Registry.byName);
		IProperty p;
		for(int i = 0, shift; i < properties.length; i++)
		{
			p = properties[i];
			shift = bitLayout[i] >>> 8;
			// Reads the fields from low to high using only their bit counts, which works because
			// the offsets are contiguous. Example: offset 5 gives the 2-bit first field 5 & 3 = 1,
			// then shifts to 1, giving the 1-bit second field 1.
			builder.put(p, FcCore.valueAt(p, offset & ((1 << shift) - 1)));
			offset >>>= shift;
		}
		return builder.build();
	}
}
