package miteren;

import java.lang.annotation.Annotation;

/**
 * The provider of a plain marker annotation: it sets no constraint, so every value passes.
 */
final class DefaultProvider implements Provider
{
	@Override
	public final boolean matches(Annotation ann, Object value)
	{
		return true;
	}
}
