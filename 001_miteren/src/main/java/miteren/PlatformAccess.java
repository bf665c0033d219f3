package miteren;

import net.minecraft.entity.player.EntityPlayer;

/**
 * The side's proxy (MiterenModContainer.proxy): ClientPlatform on the client, ServerPlayerSource
 * on a dedicated server.
 */
public interface PlatformAccess {
    EntityPlayer getPlayer();

    boolean isServerThread();

    boolean isClientThread();
}
