package miteren;

import java.nio.ByteBuffer;
import miteren.launch.ClassOrigin;

/**
 * One group of TransformerChain: rewrites class bytes with its arguments args[from, to) and maps
 * class names back to the names their bytes are read under.
 */
public interface TransformerGroup
{
	ByteBuffer transform(String name, String transformedName, ByteBuffer bb, ClassOrigin phase, Object[] args, int from, int to);

	String remap(String name);
}
