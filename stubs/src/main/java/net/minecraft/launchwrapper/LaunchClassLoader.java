// Stand-in for the host's launchwrapper LaunchClassLoader (the game's launcher library, which cannot be had).
package net.minecraft.launchwrapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks its parent, the loader launchwrapper was started from, first. It records the transformers
 * and exclusions it is given by name, without running them.
 */
public class LaunchClassLoader extends URLClassLoader {
	private final List<IClassTransformer> transformers = new ArrayList<>();

	public LaunchClassLoader(URL[] sources) {
		super(sources, Launch.class.getClassLoader());
	}

	public void registerTransformer(String transformerClassName) {
		System.out.println("launchwrapper: transformer " + transformerClassName);
	}

	public void addTransformerExclusion(String toExclude) {
		System.out.println("launchwrapper: transformer exclusion " + toExclude);
	}

	public List<IClassTransformer> getTransformers() {
		return transformers;
	}

	public byte[] getClassBytes(String name) throws IOException {
		try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
			return in == null ? null : readAll(in);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}

	@Override
	public void addURL(URL url) {
		super.addURL(url);
	}

	public List<URL> getSources() {
		return Arrays.asList(getURLs());
	}

	@Override
	public Class<?> findClass(String name) throws ClassNotFoundException {
		return super.findClass(name);
	}
}
