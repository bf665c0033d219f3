package net.minecraft.network.datasync;

import net.minecraft.network.PacketBuffer;

/** Stand-in for the host's class (the game): only the members the project's files call, plain bodies. */
public interface DataSerializer<T> {
	void func_187160_a(PacketBuffer buf, T value);

	T func_187159_a(PacketBuffer buf);

	DataParameter<T> func_187161_a(int id);
}
