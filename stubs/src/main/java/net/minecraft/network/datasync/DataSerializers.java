package net.minecraft.network.datasync;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.PacketBuffer;

/** Stand-in for the host's class (the game): only the members the project's files call, plain bodies. */
public class DataSerializers {
	private static final List<DataSerializer<?>> REGISTRY = new ArrayList<>();

	/** Variable-length int values. */
	public static final DataSerializer<Integer> field_187192_b = new DataSerializer<Integer>() {
		public void func_187160_a(PacketBuffer buf, Integer value) {
			buf.func_150787_b(value);
		}

		public Integer func_187159_a(PacketBuffer buf) {
			return buf.func_150792_a();
		}

		public DataParameter<Integer> func_187161_a(int id) {
			return new DataParameter<>(id, this);
		}
	};

	static {
		func_187189_a(field_187192_b);
	}

	public static void func_187189_a(DataSerializer<?> serializer) {
		REGISTRY.add(serializer);
	}

	public static DataSerializer<?> func_187190_a(int id) {
		return id >= 0 && id < REGISTRY.size() ? REGISTRY.get(id) : null;
	}

	public static int func_187188_b(DataSerializer<?> serializer) {
		return REGISTRY.indexOf(serializer);
	}
}
