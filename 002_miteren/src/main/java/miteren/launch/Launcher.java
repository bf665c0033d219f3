/*
 * Turns command-line options into a LaunchArgs by first finding the minecraft, forge, miteren and
 * library entries. These come from a launcher profile json, a server jar manifest, explicit
 * options, or a scan of the collected entries. It then builds a ModClassLoader and registers the
 * entries in a fixed order around miteren's init and post-init calls. Static fields carry the
 * results: the class loader, the skip flag, and the hasWorld and hasClientMain flags set when a
 * minecraft entry is inspected. getTempDir creates one temp directory per run, sweeps away earlier
 * ones, and registers a shutdown hook.
 */
package miteren.launch;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipFile;

public class Launcher {
	static Path tempDir;

	private static ModClassLoader classLoader;
	/**
	 * Set only when the skip-fc option is present, whatever its value.
	 */
	private static boolean skipFc;
	/**
	 * Both flags are set by isForgeJar or by collectUrls when they inspect a minecraft entry, and
	 * stay false otherwise.
	 */
	private static boolean hasWorld;
	private static boolean hasClientMain;

	public static boolean isClient() {
		return hasClientMain;
	}

	public static boolean hasWorld() {
		return hasWorld;
	}

	public static ModClassLoader getClassLoader() {
		return classLoader;
	}

	public static boolean isSkipFc() {
		return skipFc;
	}

	/**
	 * The first call creates the directory and its marker file and sweeps old directories. Later
	 * calls return the same path, so the sweep and the hook happen once per run.
	 */
	static Path getTempDir() throws IOException {
		if (tempDir == null) {
			tempDir = Files.createTempDirectory("fcnxtmp");
			// The marker keeps this directory out of the sweep below, and out of the sweeps done
			// by other runs that call this method.
			Files.createFile(tempDir.resolve("in_use.lck"));

			// remove temp dirs of earlier runs that are no longer in use
			try (DirectoryStream<Path> ds = Files.newDirectoryStream(tempDir.getParent())) {
				for (Path path : ds) {
					if (Files.isDirectory(path) && path.getFileName().toString().startsWith("fcnxtmp") && !Files.exists(path.resolve("in_use.lck"))) {
						deleteTempDirectory(path);
					}
				}
			}

			Runtime.getRuntime().addShutdownHook(new Thread(new ShutdownCleaner()));
		}

		return tempDir;
	}

	// splits --fcl-<key>[=<value>] options off the game arguments
	static LaunchArgs parseArgs(String[] args) throws ReflectiveOperationException {
		// The two extra slots fit the "--version" and id pair that createLaunchInfo may append.
		List<String> gameArgs = new ArrayList<>(args.length + 2);
		Map<String, String> properties = new HashMap<>();

		for (int i = 0; i < args.length; i++) {
			String arg = args[i];

			if (arg.equals("--")) {
				// Everything after a bare "--" is copied verbatim, and this inner loop leaves i at
				// args.length, so the outer loop ends too.
				while (++i < args.length) {
					gameArgs.add(args[i]);
				}
			} else if (arg.startsWith("--fcl-")) {
				String key = arg.substring(6);
				String value;
				int pos = key.indexOf('=');

				if (pos != -1) {
					value = key.substring(pos + 1);
					key = key.substring(0, pos);
				} else if (i + 1 != args.length && !args[i + 1].startsWith("--")) {
					value = args[i + 1];
					i++;
				} else {
					value = null;
				}

				properties.put(key.toLowerCase(Locale.ENGLISH), value);
			} else {
				int pos;

				// A game option with '=' is split in two: "--width=800" becomes "--width", "800",
				// while "--demo=" becomes just "--demo".
				if (arg.startsWith("--") && (pos = arg.indexOf('=')) != -1) {
					gameArgs.add(arg.substring(0, pos));
					if (pos + 1 != arg.length()) gameArgs.add(arg.substring(pos + 1));
				} else {
					gameArgs.add(arg);
				}
			}
		}

		// With no --fcl- options at all, the installer's main becomes the target, no class loader
		// is built and mainClass stays null.
		if (properties.isEmpty()) {
			LaunchArgs ret = new LaunchArgs();
			ret.mainHandle = MethodHandles.publicLookup().findStatic(Class.forName("miteren.installer.Main"), "main", MethodType.methodType(void.class, String[].class));
			ret.args = gameArgs;

			return ret;
		}

		return createLaunchInfo(gameArgs, properties);
	}

	/**
	 * Each recognised property is removed once read. Entries left in the map are not used
	 * afterwards, except for the skip-fc check.
	 */
	private static LaunchArgs createLaunchInfo(List<String> args, Map<String, String> properties) throws ReflectiveOperationException {
		Path baseDir = null;
		String param;

		if (properties.containsKey("mcl-base-dir")) baseDir = Paths.get(properties.remove("mcl-base-dir")).toAbsolutePath();

		Platform platform = LauncherUtils.getCurrentPlatform();
		List<URL> fcPaths = null;
		Set<URL> mcPaths = new LinkedHashSet<>();
		Set<Path> mcLibNativePaths = new LinkedHashSet<>();
		URL mcPath = null;
		URL forgePath = null;
		LaunchArgs ret = new LaunchArgs();
		ret.args = args;

		try {
			// resolve minecraft launch environment we're supposed to emulate

			if ((param = properties.remove("mcl-version")) != null && !properties.containsKey("mcl-json")) {
				if (baseDir == null) {
					int pos = args.indexOf("--assetsDir");
					// The position check requires a value after --assetsDir, and the base
					// directory is that value's parent.
					if (pos != -1 && pos < args.size() - 1) baseDir = Paths.get(args.get(pos + 1)).toAbsolutePath().getParent();
					if (baseDir == null) throw new IllegalArgumentException("mcl base dir unspecified/unknown");
				}

				properties.put("mcl-json", baseDir.resolve("versions").resolve(param).resolve(param + ".json").toString());
			}

			if ((param = properties.remove("mcl-json")) != null) {
				Path p = Paths.get(param);

				if (baseDir == null) {
					// This climbs from versions/<id>/<id>.json up to the base:
					// /mc/versions/1.12.2/1.12.2.json gives /mc.
					baseDir = p.toAbsolutePath().getParent().getParent().getParent();
				} else if (!p.isAbsolute()) {
					p = baseDir.resolve(p);
				}

				LauncherDirectory mcDir = new LauncherDirectory(baseDir, platform);
				LauncherUtils.loadProfile(mcDir, p);

				mcPaths.addAll(LauncherUtils.getFiles(mcDir));
				mcLibNativePaths.addAll(LauncherUtils.getNatives(mcDir));
				ret.mainClass = LauncherUtils.getMainClass(mcDir);
				mcPath = LauncherUtils.getJarUrl(mcDir);

				// The profile's id is appended as --version only when the game arguments do not
				// already carry one.
				if (!args.contains("--version")) {
					args.add("--version");
					args.add(LauncherUtils.getId(mcDir));
				}
			}

			// The server jar itself joins the class path, and each manifest Class-Path token is
			// resolved against the jar URL. Example: file:/srv/server.jar with "libs/a.jar" gives
			// file:/srv/libs/a.jar. A Main-Class entry replaces the profile's main class.
			if ((param = properties.remove("server-jar")) != null) {
				URL jarUrl = pathToUrl(param);
				mcPaths.add(jarUrl);

				try (JarFile mcJar = new JarFile(param)) {
					Manifest mf = mcJar.getManifest();
					Attributes attr = mf.getMainAttributes();

					// collect library paths from server_jar.manifest.Class-Path=...

					param = attr.getValue(Attributes.Name.CLASS_PATH);

					if (param != null) {
						StringTokenizer st = new StringTokenizer(param);

						while (st.hasMoreTokens()) {
							mcPaths.add(new URL(jarUrl, st.nextToken()));
						}
					}

					// server_jar.manifest.Main-Class=...

					param = attr.getValue(Attributes.Name.MAIN_CLASS);
					if (param != null) ret.mainClass = param;
				}
			}

			if ((param = properties.remove("class-path")) != null) {
				addUrlEntries(param, mcPaths);
			}

			if ((param = properties.remove("native-lib-dirs")) != null) {
				addPathEntries(param, mcLibNativePaths);
			}

			// mc-main is read last, so it overrides both the profile's and the manifest's main
			// class.
			if ((param = properties.remove("mc-main")) != null) ret.mainClass = param;

			// A bundled impl.jar is the only miteren path. Since it makes knownFc true,
			// collectUrls never adds to the immutable singleton list.
			URL fcJar = Launcher.class.getClassLoader().getResource("miteren/impl.jar");
			if (fcJar != null) {
				fcPaths = Collections.singletonList(fcJar);
			} else {
				fcPaths = new ArrayList<>();
			}

			// resolve minecraft paths

			if ((param = properties.remove("mc-path")) != null) {
				mcPath = pathToUrl(param);
				mcPaths.remove(mcPath);

				if (isForgeJar(mcPath)) {
					forgePath = mcPath;
				}

				URL[] urls = collectUrls(mcPaths, !fcPaths.isEmpty(), true, forgePath != null, fcPaths);

				if (mcPath == null) mcPath = urls[0];
				if (forgePath == null) forgePath = urls[1];
			} else if (mcPath == null) {
				URL[] urls = collectUrls(mcPaths, !fcPaths.isEmpty(), false, false, fcPaths);

				mcPath = urls[0];
				forgePath = urls[1];
			} else { // mcPath was resolved from json
				// A jar named by the profile is checked for forge the same way as an explicit
				// mc-path, which also sets hasWorld and hasClientMain.
				if (isForgeJar(mcPath)) forgePath = mcPath;

				URL[] urls = collectUrls(mcPaths, !fcPaths.isEmpty(), true, forgePath != null, fcPaths);

				if (mcPath == null) mcPath = urls[0];
				if (forgePath == null) forgePath = urls[1];
			}

			if (mcPath == null) throw new IllegalArgumentException("mc path unspecified/unknown");
			if (fcPaths.isEmpty()) throw new IllegalArgumentException("fc path unspecified/unknown");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		if (properties.containsKey("skip-fc")) {
			skipFc = true;
			properties.remove("skip-fc");
		}

		// mcIsForge is true when one entry is both minecraft and forge, as with a forge-patched
		// jar that matched both checks in collectUrls. That entry is then registered once as
		// forge, with ForgeOriginRedirect, and never as minecraft.
		boolean mcIsForge = mcPath.equals(forgePath);
		classLoader = new ModClassLoader(mcLibNativePaths);
		// The context loader is switched before any miteren code is loaded or invoked below.
		Thread.currentThread().setContextClassLoader(classLoader);

		String postInit = null;

		// Order matters. FcBootstrap.init runs with only miteren on the loader and returns a
		// "class.method" name. That method is called after forge, the libraries and the minecraft
		// class path are registered, but before the minecraft URL itself is added.
		if (!skipFc) {
			// add core path, we know it exists

			for (URL path : fcPaths) {
				ModClassLoader.addUrl(classLoader, path, ClassOrigin.miteren);
			}

			// Initialize fc
			postInit = (String) Class.forName("miteren.bootstrap.FcBootstrap", true, classLoader)
					.getMethod("init", LaunchArgs.class)
					.invoke(null, ret);
		}

		if (forgePath != null) {
			ModClassLoader.addUrl(classLoader, forgePath, ClassOrigin.forge);

			if (mcIsForge) LauncherUtils.addOriginResolver(classLoader, new ForgeOriginRedirect());
		}

		// Library entries are the collected entries that collectUrls did not claim as minecraft,
		// forge or miteren.
		for (URL path : mcPaths) {
			ModClassLoader.addUrl(classLoader, path, ClassOrigin.library);
		}

		if (!mcIsForge) {
			LauncherUtils.addClassPath(classLoader, mcPath, ClassOrigin.minecraft);
		}

		if (!skipFc) {
			// invoke the static method named by init, given as class.method
			int pos = postInit.lastIndexOf('.');
			Class.forName(postInit.substring(0, pos), true, classLoader)
					.getMethod(postInit.substring(pos + 1), LaunchArgs.class)
					.invoke(null, ret);
		}

		if (!mcIsForge) {
			ModClassLoader.addUrl(classLoader, mcPath, ClassOrigin.minecraft);
		}

		// Without miteren, the main handle is resolved here; otherwise this method leaves it
		// unset.
		if (skipFc) {
			// The main class must have a public static void main(String[]) that the public lookup
			// can reach, and it is loaded through the new loader.
			ret.mainHandle = MethodHandles.publicLookup().findStatic(Class.forName(ret.mainClass, true, classLoader), "main", MethodType.methodType(void.class, String[].class));
		}

		return ret;
	}

	/**
	 * Path.toUri yields an absolute URI, so a relative path such as "mc.jar" becomes a file URL
	 * under the working directory.
	 */
	private static URL pathToUrl(String path) throws MalformedURLException {
		return Paths.get(path).toUri().toURL();
	}

	/**
	 * A known flag that is true means that kind is already known and is not searched for. The
	 * result holds [minecraft, forge], and either may be null. Matched entries are removed from
	 * urls and miteren hits are appended to fcUrls. Finding minecraft also sets hasWorld and
	 * hasClientMain. Unreadable entries are printed and skipped.
	 */
	private static URL[] collectUrls(Set<URL> urls, boolean knownFc, boolean knownMc, boolean knownForge, Collection<URL> fcUrls) {
		URL[] ret = new URL[2];
		// When all three kinds are already known, two nulls are returned without touching urls.
		if (knownFc && knownMc && knownForge) return ret;

		for (Iterator<URL> it = urls.iterator(); it.hasNext(); ) {
			URL url = it.next();
			boolean match = false;

			try {
				Path path = Paths.get(url.toURI());

				// A directory counts as minecraft or forge when the marker class file exists under
				// it, and a jar counts when it has the matching entry.
				if (Files.isDirectory(path)) {
					if (!knownFc && Files.exists(path.resolve("miteren"))) {
						fcUrls.add(url);
						match = true;
					}

					if (!knownMc && Files.exists(path.resolve("net/minecraft/server/MinecraftServer.class"))) {
						knownMc = true;
						ret[0] = url;
						match = true;

						hasWorld = Files.exists(path.resolve("net/minecraft/world/World.class"));
						hasClientMain = Files.exists(path.resolve("net/minecraft/client/main/Main.class"));
					}

					if (!knownForge && Files.exists(path.resolve("net/minecraftforge/fml/common/FMLCommonHandler.class"))) {
						knownForge = true;
						ret[1] = url;
						match = true;
					}
				} else {
					try (ZipFile zf = new ZipFile(path.toFile())) {
						if (!knownFc && zf.getEntry("miteren") != null) {
							knownFc = true;
							fcUrls.add(url);
							match = true;
						}

						if (!knownMc && zf.getEntry("net/minecraft/server/MinecraftServer.class") != null) {
							knownMc = true;
							ret[0] = url;
							match = true;

							hasWorld = zf.getEntry("net/minecraft/world/World.class") != null;
							hasClientMain = zf.getEntry("net/minecraft/client/main/Main.class") != null;
						}

						if (!knownForge && zf.getEntry("net/minecraftforge/fml/common/FMLCommonHandler.class") != null) {
							knownForge = true;
							ret[1] = url;
							match = true;
						}
					}
				}
			} catch (URISyntaxException | IOException e) {
				// The failing entry is left unmatched, so it stays in urls and is later registered
				// as a library.
				e.printStackTrace();
			}

			if (!match) continue;

			// Removing the match keeps it from also being registered as a library. One entry may
			// match several kinds, and it is then removed once.
			it.remove();

			// The scan stops as soon as all three kinds are known, and any later entries stay as
			// libraries.
			if (knownFc && knownMc && knownForge) break;
		}

		return ret;
	}

	private static void addPathEntries(String pathArg, Collection<Path> paths) {
		for (String path : splitPath(pathArg, File.pathSeparatorChar)) {
			paths.add(Paths.get(path));
		}
	}

	/**
	 * Unlike String.split, this keeps empty pieces. With ':' as the separator, "a::b" gives ["a",
	 * "", "b"], "a:" gives ["a", ""], and "" gives [""].
	 */
	private static List<String> splitPath(String path, char separatorChar) {
		List<String> ret = new ArrayList<>();
		int start = 0;
		int end;

		while ((end = path.indexOf(separatorChar, start)) != -1) {
			ret.add(path.substring(start, end));
			start = end + 1;
		}

		ret.add(path.substring(start, path.length()));

		return ret;
	}

	static void deleteTempDirectory(Path path) {
		// Paths that are not directories or are not writable are skipped without notice.
		if (!Files.isDirectory(path) || !Files.isWritable(path)) return;

		try {
			// Walk errors are swallowed, so a directory may be left partly deleted.
			Files.walkFileTree(path, new TempDirCleaner());
		} catch (IOException e) {
			// ignore
		}
	}

	private static void addUrlEntries(String paths, Collection<URL> libs) throws MalformedURLException {
		for (String path : splitPath(paths, File.pathSeparatorChar)) {
			libs.add(pathToUrl(path));
		}
	}

	/**
	 * Besides answering whether the entry holds forge's marker class, this also sets hasWorld and
	 * hasClientMain from the same entry. If the entry can't be read, it prints the trace and
	 * returns false, and the flags stay as they were when opening fails.
	 */
	private static boolean isForgeJar(URL path) {
		try {
			Path jar = Paths.get(path.toURI());

			if (Files.isDirectory(jar)) {
				hasWorld = Files.exists(jar.resolve("net/minecraft/world/World.class"));
				hasClientMain = Files.exists(jar.resolve("net/minecraft/client/main/Main.class"));

				return Files.exists(jar.resolve("net/minecraftforge/fml/common/FMLCommonHandler.class"));
			} else {
				try (ZipFile zf = new ZipFile(jar.toFile())) {
					hasWorld = zf.getEntry("net/minecraft/world/World.class") != null;
					hasClientMain = zf.getEntry("net/minecraft/client/main/Main.class") != null;

					return zf.getEntry("net/minecraftforge/fml/common/FMLCommonHandler.class") != null;
				}
			}
		} catch (URISyntaxException | IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
