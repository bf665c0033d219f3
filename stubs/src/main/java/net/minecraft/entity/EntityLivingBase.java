// Stand-in for the host game's EntityLivingBase (the game cannot be had).
package net.minecraft.entity;

import net.minecraft.world.World;

/**
 * Stand-in for the host game's EntityLivingBase: a living entity can be pushed.
 */
public abstract class EntityLivingBase extends Entity {
	public EntityLivingBase(World world) {
		super(world);
	}

	@Override
	public boolean func_70104_M() {
		return true;
	}
}
