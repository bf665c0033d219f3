/*
 * Caches the default block states of two Blocks fields and exposes two internal collections of the
 * shared Block.field_176229_d map, fetched by MiscUtil.getFieldOfType from ObjectIntIdentityMap
 * with IdentityHashMap and List as the field types.
 */
package miteren;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.ObjectIntIdentityMap;

public class BlockStates
{
	public static final IBlockState stoneState;
	public static final IBlockState   airState;
	
	public static final ArrayList    blockIdList;

	public static final IdentityHashMap blockIds;

	private static boolean assertionsOff = !BlockStates.class.desiredAssertionStatus();

	static
	{
		  airState = Blocks.field_150350_a.func_176223_P();
		stoneState = Blocks. field_150348_b.func_176223_P();
		
		blockIds = (IdentityHashMap)MiscUtil.getFieldOfType(
			      ObjectIntIdentityMap.class, IdentityHashMap.class,
			    Block.field_176229_d);
		// The List-typed field is cast to ArrayList, so any other List implementation makes class
		// initialization fail with a ClassCastException.
		blockIdList =    (ArrayList)MiscUtil.getFieldOfType(
			      ObjectIntIdentityMap.class, List.class,
                Block.field_176229_d);
		
		// These null checks run only when assertions are enabled for this class.
		if (!assertionsOff && airState == null)
			throw new AssertionError();
		if (!assertionsOff && stoneState == null)
			throw new AssertionError();
	}
}
