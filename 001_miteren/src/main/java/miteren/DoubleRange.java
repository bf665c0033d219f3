package miteren;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to mark fields that are to satisfy a range of values.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DoubleRange
{
	/**
	 * Validator constant. With the defaults every Double passes, NaN included, and any other type
	 * throws.
	 */
	Provider validator = new DoubleConstraintValidator();

	/**
	 * The maximum value, inclusive.
	 */
	double max() default Double.POSITIVE_INFINITY;

	/**
	 * Whether the value may only be finite (not Infinity/-Infinity/NaN).
	 */
	boolean finiteOnly() default false;

	/**
	 * The minimum value, inclusive.
	 */
	double min() default Double.NEGATIVE_INFINITY;
}
