// Stand-in for the host game's EntityPlayer (the game cannot be had).
package net.minecraft.entity.player;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;

/**
 * Stand-in for the host game's EntityPlayer, with plain bodies.
 */
public abstract class EntityPlayer extends EntityLivingBase {
	public EntityPlayer(World world) {
		super(world);
	}

	public abstract boolean func_175149_v();

	public boolean func_175144_cb() {
		return true;
	}
}
