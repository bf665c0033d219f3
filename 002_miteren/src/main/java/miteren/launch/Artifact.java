package miteren.launch;

/**
 * installLibrary uses url as a download URL; size defaults to -1.
 */
final class Artifact {
	public String url;
	public byte[] sha1;
	public long size = -1;
}
