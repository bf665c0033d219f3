package net.minecraft.entity;

import net.minecraft.network.datasync.DataParameter;
import net.minecraft.scoreboard.Team;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.world.World;

/** Stand-in for the host's class (the game): only the members the project's files call, plain bodies. */

public abstract class Entity {
	public Entity(World world) {
		field_70170_p = world;
	}

	/** Called when a synced data entry of this entity changes. */
	public void func_184206_a(DataParameter<?> key) {
	}
	public World field_70170_p;
	public double field_70165_t, field_70163_u, field_70161_v;
	private AxisAlignedBB field_70121_D = new AxisAlignedBB(0, 0, 0, 0, 0, 0);
	private boolean field_174835_g;

	public World func_130014_f_() {
		return field_70170_p;
	}

	public AxisAlignedBB func_174813_aQ() {
		return field_70121_D;
	}

	public void func_174826_a(AxisAlignedBB box) {
		field_70121_D = box;
	}

	public boolean func_174832_aS() {
		return field_174835_g;
	}

	public void func_174821_h(boolean outsideBorder) {
		field_174835_g = outsideBorder;
	}

	/** True when both ride the same entity. */
	public boolean func_184223_x(Entity other) {
		return false;
	}

	public AxisAlignedBB func_70046_E() {
		return null;
	}

	public AxisAlignedBB func_70114_g(Entity other) {
		return null;
	}

	public Entity[] func_70021_al() {
		return null;
	}

	public Team func_96124_cp() {
		return null;
	}

	public boolean func_70104_M() {
		return false;
	}
}
