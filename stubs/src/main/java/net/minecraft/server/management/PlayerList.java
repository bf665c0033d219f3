// Stand-in for the host's class (the game's player list): only the members the project's files call.
package net.minecraft.server.management;

import java.util.HashSet;
import java.util.Set;

import com.mojang.authlib.GameProfile;

public class PlayerList {
	private final Set<GameProfile> ops = new HashSet<>();

	/** True for operators. */
	public boolean func_152596_g(GameProfile profile) {
		return ops.contains(profile);
	}
}
