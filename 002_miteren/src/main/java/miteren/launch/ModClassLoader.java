package miteren.launch;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.CodeSigner;
import java.security.CodeSource;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.Manifest;

/**
 * The game's class loader. It defines every class itself except the JDK's, miteren.launch's and
 * the names its filter matches, which come from the parent, so both sides share LaunchArgs. Each
 * class source records its origin, and the registered transformers rewrite the class bytes before
 * they are defined. Native libraries are found in the given directories only.
 */
public class ModClassLoader extends URLClassLoader {
	private static final ClassLoader JDK_LOADER = ClassLoader.getSystemClassLoader().getParent();

	static {
		registerAsParallelCapable();
	}

	ClassDelegate delegate;
	NameFilter filter;
	volatile ClassBytesTransformer[] transformers = new ClassBytesTransformer[0];
	final ConcurrentMap<URL, CachedResource> resourceCache = new ConcurrentHashMap<>();
	final List<OriginResolver> originResolvers = new CopyOnWriteArrayList<>();
	private final Collection<Path> nativeDirs;

	public ModClassLoader(Collection<Path> nativeDirs) {
		super(new URL[0], ModClassLoader.class.getClassLoader());

		this.nativeDirs = nativeDirs;
	}

	/**
	 * jar: URLs (a jar inside a jar) are copied to a temp file first.
	 */
	public static void addUrl(ModClassLoader loader, URL url, ClassOrigin origin) {
		url = LauncherUtils.copyJarToTemp(url);
		LauncherUtils.addClassPath(loader, url, origin);
		loader.addURL(url);
	}

	@Override
	public void addURL(URL url) {
		super.addURL(url);
	}

	public synchronized void registerTransformer(ClassBytesTransformer transformer) {
		ClassBytesTransformer[] next = Arrays.copyOf(transformers, transformers.length + 1);
		next[next.length - 1] = transformer;
		transformers = next;
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		if (name.startsWith("miteren.launch.") || !LauncherUtils.isAllowed(this, name)) {
			return super.loadClass(name, resolve);
		}

		synchronized (getClassLoadingLock(name)) {
			Class<?> ret = findLoadedClass(name);

			if (ret == null) {
				try {
					ret = JDK_LOADER.loadClass(name);
				} catch (ClassNotFoundException e) {
					ret = findClass(name);
				}
			}

			if (resolve) resolveClass(ret);

			return ret;
		}
	}

	/**
	 * The bytes are read under the unmapped name; a class no source holds still goes through the
	 * transformers with null bytes and origin missing, and exists if one of them makes it.
	 */
	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		ClassBytesTransformer[] transformers = this.transformers;
		String transformedName = LauncherUtils.mapName(this, name);
		String untransformedName = name;

		for (int i = transformers.length - 1; i >= 0; i--) {
			untransformedName = transformers[i].unmapClassName(untransformedName);
		}

		URL res = findResource(untransformedName.replace('.', '/').concat(".class"));
		ByteBuffer data = null;
		ClassOrigin origin = ClassOrigin.missing;
		URL sourceUrl = null;
		Manifest manifest = null;
		CodeSigner[] signers = null;

		try {
			if (res != null) {
				URLConnection con = res.openConnection();
				data = LauncherUtils.readAllBytes(con);

				if (con instanceof JarURLConnection) {
					JarURLConnection jarCon = (JarURLConnection) con;
					sourceUrl = jarCon.getJarFileURL();
					manifest = jarCon.getManifest();
					signers = jarCon.getJarEntry().getCodeSigners();
				}

				origin = ClassOrigin.misc;

				for (Map.Entry<URL, CachedResource> e : resourceCache.entrySet()) {
					String source = e.getKey().toString();

					if (e.getKey().equals(sourceUrl) || sourceUrl == null && res.toString().startsWith(source)) {
						sourceUrl = e.getKey();
						origin = e.getValue().origin;
						break;
					}
				}
			}
		} catch (IOException e) {
			throw new ClassNotFoundException(LauncherUtils.classNotFoundMessage(name, transformedName), e);
		}

		for (OriginResolver resolver : originResolvers) {
			origin = resolver.resolve(origin, transformedName);
		}

		for (ClassBytesTransformer transformer : transformers) {
			data = transformer.transform(transformedName, untransformedName, data, origin);
		}

		if (data == null) throw new ClassNotFoundException(LauncherUtils.classNotFoundMessage(name, transformedName));

		int pos = name.lastIndexOf('.');

		if (pos > 0) {
			String pkgName = name.substring(0, pos);
			Package pkg = getPackage(pkgName);

			if (pkg == null) {
				try {
					if (manifest != null) {
						definePackage(pkgName, manifest, sourceUrl);
					} else {
						definePackage(pkgName, null, null, null, null, null, null, null);
					}
				} catch (IllegalArgumentException e) {
					// defined concurrently
				}
			} else {
				LauncherUtils.checkSealed(pkg, manifest, sourceUrl);
			}
		}

		return defineClass(name, data, new CodeSource(sourceUrl, signers));
	}

	@Override
	protected String findLibrary(String libname) {
		String fileName = System.mapLibraryName(libname);

		for (Path dir : nativeDirs) {
			Path file = dir.resolve(fileName);

			if (Files.isRegularFile(file)) return file.toAbsolutePath().toString();
		}

		return null;
	}
}
