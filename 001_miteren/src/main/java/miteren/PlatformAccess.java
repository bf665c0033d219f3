package miteren;

import net.minecraft.entity.player.EntityPlayer;

/**
 * The side's access to the game, loaded by name at pre-init: ClientPlatform on the client,
 * ServerPlayerSource on a dedicated server.
 */
public interface PlatformAccess {
	/** The local player, or null where there is none. */
	EntityPlayer getPlayer();

	boolean isServerThread();

	boolean isClientThread();
}
