// Stand-in for the host's launchwrapper VanillaTweaker (the game's launcher library, which cannot be had).
package net.minecraft.launchwrapper;

import java.io.File;
import java.util.List;

public class VanillaTweaker implements ITweaker {
	@Override
	public void acceptOptions(List<String> args, File gameDir, File assetsDir, String profile) {
	}

	@Override
	public void injectIntoClassLoader(LaunchClassLoader classLoader) {
		classLoader.registerTransformer("net.minecraft.launchwrapper.injector.VanillaTweakInjector");
	}

	@Override
	public String getLaunchTarget() {
		return "net.minecraft.client.Minecraft";
	}

	@Override
	public String[] getLaunchArguments() {
		return new String[0];
	}
}
