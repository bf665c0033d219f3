/*
 * Wraps one IBlockState in a Guava immutable table shape so that table-style lookups can reach it.
 * get passes this table, the row key and the column key on to FcCore.withProperty and returns its
 * result. Every bulk view (size, cell set, column map, row map and values) throws
 * UnsupportedOperationException, so get is the only usable operation.
 */
package miteren;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import net.minecraft.block.state.IBlockState;

/*
 * Table view over a single block state. Only lookups are
 * supported; they are delegated to FcCore.
 */
public final class BlockStateTable extends com.google.common.collect.OpenImmutableTable {
   
   /**
    * Kept public so the wrapped state can be read from outside the table.
    */
   public final IBlockState state;
   
   public BlockStateTable(IBlockState state) {
      this.state = state;
   }
   
   @Override
   public final Object get(Object row, Object col) {
      return FcCore.withProperty(this, row, col);
   }

   @Override
   public final int size() {
      // Throws on every call, so code that needs the cell count cannot use this table.
      throw new UnsupportedOperationException();
   }

   @Override
   public final ImmutableSet createCellSet() {
      throw new UnsupportedOperationException();
   }

   @Override
   public final ImmutableMap columnMap() {
      throw new UnsupportedOperationException();
   }

   @Override
   public final ImmutableMap rowMap() {
      throw new UnsupportedOperationException();
   }

   @Override
   public final ImmutableCollection createValues() {
      throw new UnsupportedOperationException();
   }
}
