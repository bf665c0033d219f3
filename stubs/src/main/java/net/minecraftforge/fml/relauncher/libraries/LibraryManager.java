// Stand-in for the host's Forge LibraryManager (Forge cannot be had).
package net.minecraftforge.fml.relauncher.libraries;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LibraryManager {
	/** The jar files in the mods directory. */
	public static List<File> gatherLegacyCanidates(File mcDir) {
		List<File> jars = new ArrayList<>();
		File[] files = mcDir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.getName().endsWith(".jar")) jars.add(f);
			}
		}
		return jars;
	}
}
