/*
 * Callback pair deciding whether a resource path or a named class gets transformed.
 */
package miteren;

import miteren.launch.ClassOrigin;

public interface TransformFilter
{
	boolean shouldTransformResource(String path, ClassBuilder cb);

	boolean shouldTransform(String cname, ClassOrigin phase, boolean resource);
}
