/*
 * Contract for rewriting a class's bytes, given both of its names and its origin, and for mapping
 * class names in both directions.
 */
package miteren.launch;

import java.nio.ByteBuffer;

public interface ClassBytesTransformer {
	ByteBuffer transform(String transformedName, String name, ByteBuffer data, ClassOrigin origin);

	String unmapClassName(String name);

	String mapClassName(String className);
}
