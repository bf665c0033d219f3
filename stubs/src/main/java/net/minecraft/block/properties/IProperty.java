package net.minecraft.block.properties;

import java.util.Collection;

/** Stand-in for the host's class (the game): only the members the project's files call, plain bodies. */

public interface IProperty<T extends Comparable<T>> {
	String func_177701_a();

	Collection<T> func_177700_c();

	String func_177702_a(T value);

	Class<T> func_177699_b();
}
