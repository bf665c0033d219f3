// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.renderer.block.statemap;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;

public abstract class StateMapperBase implements IStateMapper {
	protected Map<IBlockState, ModelResourceLocation> field_178133_b = new LinkedHashMap<>();

	/** "normal" without properties, else name=value pairs sorted by name and joined by commas. */
	public String func_178131_a(Map<IProperty<?>, Comparable<?>> values) {
		TreeMap<String, String> sorted = new TreeMap<>();
		for (Map.Entry<IProperty<?>, Comparable<?>> e : values.entrySet())
			sorted.put(e.getKey().func_177701_a(), name(e.getKey(), e.getValue()));
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet())
			b.append(b.length() == 0 ? "" : ",").append(e.getKey()).append('=').append(e.getValue());
		return b.length() == 0 ? "normal" : b.toString();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Comparable<T>> String name(IProperty<T> property, Comparable<?> value) {
		return property.func_177702_a((T) value);
	}

	@Override
	public Map<IBlockState, ModelResourceLocation> func_178130_a(Block block) {
		for (IBlockState state : block.func_176194_O().func_177619_a())
			field_178133_b.put(state, func_178132_a(state));
		return field_178133_b;
	}

	protected abstract ModelResourceLocation func_178132_a(IBlockState state);
}
