// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraftforge.client.event;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraftforge.fml.common.eventhandler.Event;

public class EntityViewRenderEvent extends Event {
	private final Entity entity;
	private final IBlockState state;

	public EntityViewRenderEvent(Entity entity, IBlockState state) {
		this.entity = entity;
		this.state = state;
	}

	public Entity getEntity() {
		return entity;
	}

	public IBlockState getState() {
		return state;
	}

	public static class FogDensity extends EntityViewRenderEvent {
		private float density;

		public FogDensity(Entity entity, IBlockState state, float density) {
			super(entity, state);
			this.density = density;
		}

		public float getDensity() {
			return density;
		}

		public void setDensity(float density) {
			this.density = density;
		}
	}
}
