// Stand-in for the host's Forge FMLTweaker (Forge cannot be had).
package net.minecraftforge.fml.common.launcher;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.launchwrapper.ITweaker;
import net.minecraft.launchwrapper.LaunchClassLoader;
import net.minecraftforge.fml.relauncher.CoreModManager;

/**
 * Registers Forge's transformers on the class loader and hands the launch to CoreModManager; gives
 * the game arguments back with the directories and the version it was given.
 */
public class FMLTweaker implements ITweaker {
	private final List<String> args = new ArrayList<>();
	private File gameDir;

	@Override
	public void acceptOptions(List<String> args, File gameDir, File assetsDir, String profile) {
		this.args.addAll(args);
		this.gameDir = gameDir == null ? new File(".") : gameDir;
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
		String pkg = "net.minecraftforge.fml.common.asm.transformers.";
		classLoader.addTransformerExclusion("net.minecraftforge.fml.repackage.");
		for (String name : new String[] { "BlamingTransformer", "DeobfuscationTransformer", "SideTransformer", "ModAccessTransformer", "TerminalTransformer" }) {
			classLoader.registerTransformer(pkg + name);
		}
		try {
			CoreModManager.handleLaunch(gameDir, classLoader);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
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
