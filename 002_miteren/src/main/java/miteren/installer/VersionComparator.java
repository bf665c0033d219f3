package miteren.installer;

import java.util.Comparator;
import java.util.Set;

/**
 * Orders version names by Installer.compareVersions, lowest first.
 */
final class VersionComparator implements Comparator<String> {
	// The set of classic versions is kept for the caller's form; no rule reads it.
	VersionComparator(Set<String> classicVersions) {
	}

	@Override
	public final int compare(String a, String b) {
		return Installer.compareVersions(a, b);
	}
}
