// Stand-in for the host's launchwrapper LaunchClassLoader (the game's launcher library, which cannot be had).
package net.minecraft.launchwrapper;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Asks its parent, the loader launchwrapper was started from, first.
 */
public class LaunchClassLoader extends URLClassLoader {
	public LaunchClassLoader(URL[] sources) {
		super(sources, Launch.class.getClassLoader());
	}
}
