package miteren.launch;

/**
 * The operating system, told by its native library suffix (key); osName is the name the version
 * json rules and natives use.
 */
public enum Platform {
	Windows("dll", "windows"),
	MacOs("dylib", "osx"),
	Linux("so", "linux"),
	Unknown("", "unknown");

	public final String key;
	public final String osName;

	Platform(String key, String osName) {
		this.key = key;
		this.osName = osName;
	}
}
