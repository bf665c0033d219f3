// Stand-in for the host's Forge FMLTweaker (Forge cannot be had).
package net.minecraftforge.fml.common.launcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.launchwrapper.ITweaker;
import net.minecraft.launchwrapper.LaunchClassLoader;

/**
 * Hands the game arguments back with the directories and the version it was given.
 */
public class FMLTweaker implements ITweaker {
	private final List<String> args = new ArrayList<>();

	@Override
	public void acceptOptions(List<String> args, File gameDir, File assetsDir, String profile) {
		this.args.addAll(args);
		if (gameDir != null) addArg("--gameDir", gameDir.getPath());
		if (assetsDir != null) addArg("--assetsDir", assetsDir.getPath());
		if (profile != null) addArg("--version", profile);
	}

	private void addArg(String key, String value) {
		args.add(key);
		args.add(value);
	}

	@Override
	public void injectIntoClassLoader(LaunchClassLoader classLoader) {
	}

	@Override
	public String getLaunchTarget() {
		return "net.minecraft.client.main.Main";
	}

	@Override
	public String[] getLaunchArguments() {
		return args.toArray(new String[0]);
	}
}
