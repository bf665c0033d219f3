// Stand-in for the host's launchwrapper Launch (the game's launcher library, which cannot be had).
package net.minecraft.launchwrapper;

import java.io.File;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads --tweakClass (repeatable), --gameDir, --assetsDir and --version, runs the tweakers through
 * its class loader and calls the first tweaker's launch target with the arguments the tweakers give
 * back. With no tweaker the target is the client main if the game holds one, else the server main.
 */
public class Launch {
	public static LaunchClassLoader classLoader;

	public static void main(String[] args) throws Exception {
		classLoader = new LaunchClassLoader(((URLClassLoader) Launch.class.getClassLoader()).getURLs());
		System.out.println("launchwrapper: class loader " + classLoader.getClass().getName());

		List<String> tweakClasses = new ArrayList<>();
		List<String> rest = new ArrayList<>();
		File gameDir = null;
		File assetsDir = null;
		String profile = null;

		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--tweakClass") && i + 1 < args.length) {
				tweakClasses.add(args[++i]);
			} else if (args[i].equals("--gameDir") && i + 1 < args.length) {
				gameDir = new File(args[++i]);
			} else if (args[i].equals("--assetsDir") && i + 1 < args.length) {
				assetsDir = new File(args[++i]);
			} else if (args[i].equals("--version") && i + 1 < args.length) {
				profile = args[++i];
			} else {
				rest.add(args[i]);
			}
		}

		String target = null;
		List<String> launchArgs = new ArrayList<>();

		for (String name : tweakClasses) {
			System.out.println("launchwrapper: tweak class " + name);
			ITweaker tweaker = (ITweaker) Class.forName(name, true, classLoader).getConstructor().newInstance();
			tweaker.acceptOptions(rest, gameDir, assetsDir, profile);
			tweaker.injectIntoClassLoader(classLoader);
			if (target == null) target = tweaker.getLaunchTarget();
			launchArgs.addAll(Arrays.asList(tweaker.getLaunchArguments()));
		}

		if (target == null) {
			target = classLoader.getResource("net/minecraft/client/main/Main.class") != null ? "net.minecraft.client.main.Main" : "net.minecraft.server.MinecraftServer";
			launchArgs = Arrays.asList(args);
		}

		System.out.println("launchwrapper: launching " + target);
		Class.forName(target, false, classLoader).getMethod("main", String[].class).invoke(null, (Object) launchArgs.toArray(new String[0]));
	}
}
