/*
 * Gives every state of a block-state container its lookup table. A lone state gets an empty
 * ImmutableTable. Several states are indexed by property map in an ArrayHashMap stored on the
 * container, and each then gets a StateImplementationTable bound to it.
 */
package miteren;

import com.google.common.collect.ImmutableTable;

import java.util.Iterator;
import java.util.Map;

import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;

public class BlockStateTables
{
    /** Constructs the static BlockState tables for a BlockState container. */
    public static void buildStateTable(BlockStateContainer container)
    {
        int stateCount;

        // Zero or one state takes this branch; the assert expects exactly one, since get(0) needs
        // a state to exist.
        if ((stateCount = container.func_177619_a().size()) <= 1)
        {
            assert stateCount == 1;
            ((BlockStateContainer.StateImplementation)container.func_177619_a().get(0)).field_177238_c = ImmutableTable.of();
        }
        else
        {
            // States are keyed by their property map wrapped in MiscUtil, sized for the state
            // count.
            Map stateMap = new ArrayHashMap(stateCount);

            for (Iterator i = container.func_177619_a().iterator(); i.hasNext();)
            {
                IBlockState currentState = (IBlockState)i.next();
                stateMap.put(new MiscUtil(currentState.func_177228_b()), (BlockStateContainer.StateImplementation)currentState);
            }

            container.FCi = stateMap;

            // If two states had equal property maps, only the later one stays in the map and gets
            // a table here.
            for (Iterator i = stateMap.values().iterator(); i.hasNext();)
            {
                BlockStateContainer.StateImplementation propertyState = (BlockStateContainer.StateImplementation)i.next();
                propertyState.field_177238_c = new StateImplementationTable(propertyState);
            }
        }
    }
}
