// Stand-in for the host's Forge CoreModManager (Forge cannot be had).
package net.minecraftforge.fml.relauncher;

import java.io.File;
import java.net.MalformedURLException;
import java.util.List;

import org.apache.commons.lang3.JavaVersion;
import org.apache.commons.lang3.SystemUtils;

import net.minecraft.launchwrapper.LaunchClassLoader;
import net.minecraftforge.fml.relauncher.libraries.LibraryManager;

/**
 * Checks the Java version, puts the mods directory's jars on the class loader and loads the
 * coremods they name (none here).
 */
public class CoreModManager {
	public static void handleLaunch(File mcDir, LaunchClassLoader classLoader) throws MalformedURLException {
		if (!SystemUtils.isJavaVersionAtLeast(JavaVersion.JAVA_1_8)) {
			throw new IllegalStateException("Java 8 or later is needed");
		}
		List<File> mods = LibraryManager.gatherLegacyCanidates(new File(mcDir, "mods"));
		for (File mod : mods) {
			classLoader.addURL(mod.toURI().toURL());
			System.out.println("forge: mod jar " + mod.getName());
		}
	}
}
