// Stand-in for the host's class (the game's server world): only the members the project's files call.
package net.minecraft.world;

import net.minecraft.world.gen.ChunkProviderServer;

public class WorldServer extends World {
	public WorldServer(ChunkProviderServer provider) {
		field_73020_y = provider;
	}

	@Override
	public ChunkProviderServer func_72863_F() {
		return (ChunkProviderServer) field_73020_y;
	}
}
