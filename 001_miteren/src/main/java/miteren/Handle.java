package miteren;

/**
 * Exposes a count and an associated value, both defined by the implementation.
 */
public interface Handle
{
	int getCount();

	Object getValue();
}
