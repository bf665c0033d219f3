package miteren;

import miteren.launch.ClassLoadPhase;

public interface TransformFilter
{
	boolean shouldTransformResource(String path, ClassBuilder cb);

	/**
	 * Two checks: one by resource path and builder, one by class name and load phase.
	 */
	boolean shouldTransform(String cname, ClassLoadPhase phase, boolean resource);
}
