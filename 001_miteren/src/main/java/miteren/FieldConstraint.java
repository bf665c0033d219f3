/*
 * Runtime-visible field annotation giving an int range (the full int range by default) and an
 * optional value list, with IntConstraintValidator as its shared validator constant.
 */
package miteren;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldConstraint
{
	Provider validator = new IntConstraintValidator();
	int[] values() default {};

	int min() default Integer.MIN_VALUE;

	int max() default Integer.MAX_VALUE;
}
