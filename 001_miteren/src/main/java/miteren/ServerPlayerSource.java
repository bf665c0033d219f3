/*
 * Answers platform queries where there is no client. Only the server-thread check reads live
 * state.
 */
package miteren;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.FMLCommonHandler;

/**
 * Server-side access: there is no player, and isClientThread is always false.
 */
public class ServerPlayerSource implements PlatformAccess {
	@Override
	public final EntityPlayer getPlayer() {
		return null;
	}

	@Override
	public final boolean isClientThread() {
		return false;
	}

	@Override
	public final boolean isServerThread() {
		MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
		// Returns false, without calling func_152345_ab, while getMinecraftServerInstance returns
		// null.
		return server != null && server.func_152345_ab();
	}
}
