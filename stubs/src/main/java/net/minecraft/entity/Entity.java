package net.minecraft.entity;

import net.minecraft.network.datasync.DataParameter;
import net.minecraft.world.World;

/** Stand-in for the host's class (the game): only the members the project's files call, plain bodies. */
public abstract class Entity {
	public Entity(World worldIn) {
	}

	/** Called when a synced data entry of this entity changes. */
	public void func_184206_a(DataParameter<?> key) {
	}
}
