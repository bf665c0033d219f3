/*
 * Client-side Forge event subscriber that registers itself on the event bus when it is
 * constructed. It forwards overlay text, entity joins and server connection to FcCore, and render
 * ticks and chunk load/unload to ClientHooks. The tick and chunk handlers and chunk-data
 * validation are gated by FeatureFlags switches. Fog density is forced to zero unless the block
 * material or a mob effect excludes it.
 */
package miteren;

import net.minecraft.block.material.Material;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.MobEffects;
import net.minecraftforge.client.event.EntityViewRenderEvent.FogDensity;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.world.ChunkDataEvent;
import net.minecraftforge.event.world.ChunkEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent.RenderTickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent.ClientConnectedToServerEvent;
import net.minecraftforge.fml.relauncher.Side;

public class ClientEventHandler {
	@SubscribeEvent
	public void onRenderOverlayText(final RenderGameOverlayEvent.Text event) {
		FcCore.addRenderOverlay(event);
	}

	@SubscribeEvent
	public void onRenderWorldLast(final RenderWorldLastEvent event) {
		if (MiterenModContainer.renderDebug) {
		}
	}

	@SubscribeEvent
	public void onEntityJoinWorld(final EntityJoinWorldEvent event) {
		FcCore.onEntityJoinWorld(event);
	}

	@SubscribeEvent
	public void onClientConnected(final ClientConnectedToServerEvent event) {
		FcCore.installClientHooks();
	}

	/**
	 * HIGH priority runs this before normal-priority subscribers. Returning early leaves the event
	 * untouched, so the usual fog applies for those two materials or that effect.
	 */
	@SubscribeEvent(priority = EventPriority.HIGH)
	public void onFogDensity(final FogDensity event) {
		final Material material = event.getState().func_185904_a();
		final Entity entity = event.getEntity();

		// && binds tighter than ||, so the effect check runs only when the entity is an
		// EntityLivingBase.
		if (material == Material.field_151586_h || material == Material.field_151587_i || entity instanceof EntityLivingBase && ((EntityLivingBase) entity).func_70644_a(MobEffects.field_76440_q)) {
			return;
		}

		event.setDensity(0.0f);
		event.setCanceled(true);
	}

	@SubscribeEvent
	public void onRenderTick(final RenderTickEvent event) {
		if (FeatureFlags.renderTickHooks) {
			// The side check runs only while AssertionSwitch.$assertionsOff is false.
			if (!AssertionSwitch.$assertionsOff && FcCore.getSide() != Side.CLIENT) {
				throw new AssertionError();
			}

			// Only the START phase of a render tick reaches the hook, with or without assertions: the
			// frame start makes the chunk programs.
			if (event.phase == TickEvent.Phase.START) {
				ClientHooks.onRenderTickStart();
			}
		}
	}

	@SubscribeEvent
	public void onChunkDataLoad(final ChunkDataEvent.Load event) {
		// Height maps are validated only while chunkValidation is set.
		if (FeatureFlags.chunkValidation) {
			FcCore.validateHeightMap(event.getChunk());
		}
	}

	@SubscribeEvent
	public void onChunkUnload(final ChunkEvent.Unload event) {
		if (FeatureFlags.chunkHooks) {
			// The boolean marks the event kind: true on unload here, false on load below.
			ClientHooks.trackChunk(event.getChunk(), true);
		}
	}

	@SubscribeEvent
	public void onChunkLoad(final ChunkEvent.Load event) {
		if (FeatureFlags.chunkHooks) {
			ClientHooks.trackChunk(event.getChunk(), false);
		}
	}

	/**
	 * Constructing the object is enough to subscribe it; MiterenModContainer creates it
	 * reflectively and keeps no reference.
	 */
	public ClientEventHandler() {
		MinecraftForge.EVENT_BUS.register(this);
	}
}
