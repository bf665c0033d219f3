// Stand-in for the host's Forge FMLServerTweaker (Forge cannot be had).
package net.minecraftforge.fml.common.launcher;

public class FMLServerTweaker extends FMLTweaker {
	@Override
	public String getLaunchTarget() {
		return "net.minecraft.server.MinecraftServer";
	}
}
