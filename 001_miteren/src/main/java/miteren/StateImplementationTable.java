/*
 * A table bound to one block state whose only supported operation is get, which
 * FcCore.withPropertyMap answers from this table, a row key and a column key. Cell set, values,
 * size and the row and column maps all throw UnsupportedOperationException, so the table serves
 * single lookups only.
 */
package miteren;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import net.minecraft.block.state.BlockStateContainer;

public final class StateImplementationTable extends com.google.common.collect.OpenImmutableTable
{
    public final BlockStateContainer.StateImplementation state;

    public StateImplementationTable(BlockStateContainer.StateImplementation blockState)
    {
        this.state = blockState;
    }

	public final Object get(Object rowKey, Object columnKey)
    {
        return FcCore.withPropertyMap(this, rowKey, columnKey);
    }
    
    @Override
	public final ImmutableSet createCellSet()
    {
        throw new UnsupportedOperationException();
    }

    @Override
	public final ImmutableCollection createValues()
    {
        throw new UnsupportedOperationException();
    }

	public final int size()
    {
        throw new UnsupportedOperationException();
    }

    @Override
	public final ImmutableMap columnMap()
    {
        throw new UnsupportedOperationException();
    }

    @Override
	public final ImmutableMap rowMap()
    {
        throw new UnsupportedOperationException();
    }
}
