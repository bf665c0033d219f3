package com.google.common.collect;

/**
 * Base of the core's table views (BlockStateTable, StateImplementationTable). ImmutableTable's
 * constructor and its cell-set and values builders are package-private, so this class sits in
 * Guava's package and opens the builders to subclasses elsewhere.
 */
public abstract class OpenImmutableTable extends ImmutableTable
{
	public abstract ImmutableSet createCellSet();

	public abstract ImmutableCollection createValues();

	/** The views are not serialisable. */
	final SerializedForm createSerializedForm()
	{
		throw new UnsupportedOperationException();
	}
}
