/*
 * Records a version id split into numbers, along with the game version, jar hash, operating system
 * and Java details, distribution types and three status messages. The id must take the form
 * major.minor.patch. flags starts at 1 and nonce at 0.
 */
package miteren;

import java.util.Set;

public final class VersionInfo {
    public final String gameVersion;
    public final String osVersion;
    public final String osArch;
    public final String javaVersion;
    public final String statusMessage0;
    public final String statusMessage1;
    public final String statusMessage2;
    public final String osName;
    /**
     * The array is kept by reference, so later changes by the caller show through.
     */
    public final byte[] jarHash;
    public int nonce;
    public final Set distributionTypes;
    private int flags = 1;
    public final int major;
    public final int minor;
    private int patch;

    public VersionInfo(
            final String id,
            final Set distributionTypes,
            final String gameVersion,
            final byte[] jarHash,
            final String osName,
            final String osVersion,
            final String osArch,
            final String javaVersion,
            final String statusMessage0,
            final String statusMessage1,
            final String statusMessage2
    ) {
        this.nonce = 0;
        // The id is split at its first two dots; for example, 1.12.2 gives major 1, minor 12 and
        // patch 2. With fewer than two dots substring throws. Any further dot stays in the patch
        // part and makes parseInt throw NumberFormatException.
        final int j = id.indexOf('.');
        final int k = id.indexOf('.', j + 1);
        this.major = Integer.parseInt(id.substring(0, j));
        this.minor = Integer.parseInt(id.substring(j + 1, k));
        this.patch = Integer.parseInt(id.substring(k + 1));
        this.distributionTypes = distributionTypes;
        this.gameVersion = gameVersion;
        this.jarHash = jarHash;
        this.osName = osName;
        this.osVersion = osVersion;
        this.osArch = osArch;
        this.javaVersion = javaVersion;
        this.statusMessage0 = statusMessage0;
        this.statusMessage1 = statusMessage1;
        this.statusMessage2 = statusMessage2;
    }
}
