package miteren.launch;

/**
 * What a loader knows of one class source URL: the origin its classes are reported with.
 */
final class CachedResource {
	final ClassOrigin origin;

	CachedResource(ClassOrigin origin) {
		this.origin = origin;
	}
}
