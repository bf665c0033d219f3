package miteren;

import java.lang.annotation.Annotation;

/**
 * Validates a setting's value against the constraint annotation on its field.
 */
public interface Provider
{
	boolean matches(Annotation ann, Object value);
}
