package net.minecraft.entity.player;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

/** Stand-in for the host's class (the game): only the members the project's files call, plain bodies. */
public abstract class EntityPlayer extends Entity {
	public EntityPlayer(World worldIn) {
		super(worldIn);
	}
}
