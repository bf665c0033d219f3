package miteren;

import static org.junit.Assert.*;

import java.util.List;

import miteren.ChunkBlockStatesTest.Count;
import miteren.ChunkBlockStatesTest.Cube;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;

import org.junit.Test;

public class BlockStateTablesTest {
    static final Count AGE = new Count("age", 3);
    static final Count LIT = new Count("lit", 2);
    static final Count FACING = new Count("facing", 5);

    /** Every state reaches every other one by setting one property at a time. */
    private static void walk(List<IBlockState> states, IProperty... properties) {
        for (IBlockState state : states) {
            for (IProperty p : properties) {
                for (Object v : p.func_177700_c()) {
                    IBlockState next = state.func_177226_a(p, (Comparable) v);
                    assertTrue(states.contains(next));
                    for (IProperty q : properties)
                        assertEquals(q == p ? v : state.func_177229_b(q), next.func_177229_b(q));
                }
            }
        }
    }

    /** The game's container gets its state table and withProperty moves between its states. */
    @Test
    public void stateTableMovesBetweenStates() {
        BlockStateContainer container = Cube.of(false, AGE, LIT).func_176194_O();
        BlockStateTables.buildStateTable(container);
        assertEquals(6, container.FCi.size());
        walk(container.func_177619_a(), AGE, LIT);

        BlockStateContainer single = Cube.of(false).func_176194_O();
        BlockStateTables.buildStateTable(single);
        assertTrue(((BlockStateContainer.StateImplementation) single.func_177621_b()).field_177238_c.isEmpty());
    }

    /** Mode 2: states are bit fields, the fewest padding values first. */
    @Test
    public void packedStatesFollowThePropertyIndexRules() {
        Block block = Cube.of(true, FACING, AGE, LIT);
        PackedStateContainer container = (PackedStateContainer) block.func_176194_O();
        // lit: 1 bit at 0, age: 2 bits at 1, facing: 3 bits at 3.
        assertArrayEquals(new short[] {0x100, 0x201, 0x303}, container.bitLayout);
        assertEquals(30, container.func_177619_a().size());
        assertEquals(38, container.states.length);
        walk(container.func_177619_a(), FACING, AGE, LIT);
        IBlockState state = container.func_177621_b().func_177226_a(FACING, 4).func_177226_a(AGE, 2);
        assertSame(container.states[4 << 3 | 2 << 1], state);
        assertEquals(3, state.func_177228_b().size());
        assertEquals(2, state.func_177228_b().get(AGE));
        assertSame(block, state.func_177230_c());
        assertSame(state.func_177226_a(LIT, 1), ((BlockStateImpl) state).getPropertyValueTable().get(LIT, 1));

        assertSame(FcCore.getAllowedValues(AGE), FcCore.getAllowedValues(AGE));
        assertEquals(2, FcCore.valueAt(AGE, FcCore.getValueIndex(AGE, 2)));
        try {
            state.func_177226_a(AGE, 3);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            state.func_177226_a(new Count("age", 3), 0);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            Cube.of(true, new Count("Age", 2));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            Cube.of(true, new Count("a", 2049), new Count("b", 2049), new Count("c", 2049));
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("too many property values", expected.getMessage());
        }
    }
}
