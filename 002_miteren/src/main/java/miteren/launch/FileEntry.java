package miteren.launch;

/**
 * installLibrary uses name as a download URL; lastModified defaults to -1.
 */
final class FileEntry {
	public String name;
	public byte[] data;
	public long lastModified = -1;
}
