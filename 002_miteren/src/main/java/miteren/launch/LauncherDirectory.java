package miteren.launch;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Base dir of a launcher install; it must contain both versions and libraries.
 */
public final class LauncherDirectory {
	public final Path baseDir;
	public final Platform platform;
	public final Set<Path> nativePaths = new HashSet<>();
	public final Set<URL> libraryUrls = new LinkedHashSet<>();
	public final Set<Artifact> downloads = new HashSet<>();
	public final Set<Path> visited = new HashSet<>();
	public String version;
	public String jar;
	public String mainClass;

	private Path nativesDir;

	public LauncherDirectory(Path path, Platform platform) throws IOException {
		if (path == null || !Files.isDirectory(path) || !Files.isDirectory(path.resolve("versions")) || !Files.isDirectory(path.resolve("libraries"))) {
			throw new IOException("no / invalid launcher base dir specified");
		} else {
			baseDir = path;
			this.platform = platform;
		}
	}

	/**
	 * load=false skips the library entirely. A non-null classifier selects the artifact key and
	 * extraction instead of class-path use.
	 */
	public static void installLibrary(LauncherDirectory dir, String name, boolean load, String classifier, List<String> excludes, String baseUrl, Map<String, Artifact> artifacts) throws IOException {
		if (name == null) throw new IOException("unnamed library");
		if (!load) return;

		String libPath = LauncherUtils.toMavenPath(name, classifier);
		Path libDir = dir.baseDir.resolve("libraries").toAbsolutePath();
		Path libFile = libDir.resolve(libPath).normalize();

		// The normalized path must stay inside libraries.
		if (!libFile.startsWith(libDir)) {
			throw new IOException("can't resolve path for library ".concat(String.valueOf(name)));
		}

		Artifact artifact = null;

		if (artifacts != null) {
			if (classifier != null) {
				artifact = artifacts.get(classifier);
			} else {
				artifact = artifacts.get(null);
			}
		}

		// Downloads when the file is missing or fails its artifact entry. With no artifact entry, an
		// existing file is kept as it is.
		if (!Files.isRegularFile(libFile) || artifact != null && !LauncherUtils.isValidSize(libFile, artifact)) { // download
			URL libUrl;

			// Source order: baseUrl plus path, then the artifact entry's url, then the default
			// library host.
			if (baseUrl != null) {
				libUrl = new URL(baseUrl.concat(libPath));
			} else if (artifact != null && artifact.url != null) {
				libUrl = new URL(artifact.url);
			} else {
				libUrl = new URL("https://libraries.minecraft.net/".concat(libPath));
			}

			try {
				LauncherUtils.downloadFile(libUrl, libFile);
			} catch (Exception e) {
				throw new IOException("can't download library ".concat(String.valueOf(name)).concat(" from ").concat(String.valueOf(libUrl)), e);
			}

			if (artifact != null && !LauncherUtils.isValidSize(libFile, artifact)) {
				// Deleted so that a later run downloads it again.
				Files.deleteIfExists(libFile);

				throw new IOException("downloading library ".concat(String.valueOf(name)).concat(" failed, size/hash mismatch"));
			}
		}

		if (classifier == null) { // regular library
			dir.libraryUrls.add(libFile.toUri().toURL());
		} else { // native library
			// All native packages of this directory extract into one shared temp dir, created on
			// first use.
			if (dir.nativesDir == null) {
				dir.nativesDir = Launcher.getTempDir().toAbsolutePath();
				dir.nativePaths.add(dir.nativesDir);
			}

			try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(libFile))) { // extract native package
				ZipEntry entry;
				entries_loop:
				while ((entry = zip.getNextEntry()) != null) {
					if (entry.isDirectory()) continue;

					if (excludes != null) {
						for (String exclude : excludes) {
							// Excludes are entry-name prefixes.
							if (entry.getName().startsWith(exclude)) continue entries_loop;
						}
					}

					Path outFile = dir.nativesDir.resolve(entry.getName()).normalize();

					if (!outFile.startsWith(dir.nativesDir)) {
						throw new IOException("can't resolve path for library ".concat(String.valueOf(name)).concat(", entry ").concat(entry.getName()));
					}

					// Folder entries are skipped, so the file's folders are made here. Without
					// options, Files.copy throws if the target exists, so a repeated entry name fails
					// the install.
					Files.createDirectories(outFile.getParent());
					Files.copy(zip, outFile);
				}
			}
		}
	}
}
