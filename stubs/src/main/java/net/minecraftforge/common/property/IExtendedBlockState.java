// Stand-in for the host's Forge IExtendedBlockState (Forge cannot be had): a state with unlisted
// property values, only the members a mod's block calls on it.
package net.minecraftforge.common.property;

import com.google.common.collect.ImmutableMap;
import java.util.Optional;

import net.minecraft.block.state.IBlockState;

public interface IExtendedBlockState extends IBlockState {
	<V> IExtendedBlockState withProperty(IUnlistedProperty<V> property, V value);

	ImmutableMap<IUnlistedProperty<?>, Optional<?>> getUnlistedProperties();

	IBlockState getClean();
}
