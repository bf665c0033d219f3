package miteren;

/**
 * Names the patches and hooks share.
 */
final class ModConstants
{
	/** The ServerCompat hook that WorldIteratorPatch calls in place of the chunk iteration. */
	static final String methodName = "getChunkIterator";
}
