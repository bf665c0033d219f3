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

	public final java.util.Set<net.minecraft.potion.Potion> activePotions = new java.util.HashSet<>();

	/** isPotionActive */
	public boolean func_70644_a(net.minecraft.potion.Potion potion) {
		return activePotions.contains(potion);
	}

	@Override
	public boolean func_70104_M() {
		return true;
	}
}
