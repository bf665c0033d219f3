package miteren;

/**
 * Exposes a key and its hash, both defined by the implementation.
 */
public interface Handle
{
	int getHash();

	Object getKey();
}
