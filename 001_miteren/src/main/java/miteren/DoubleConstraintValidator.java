/*
 * Checks a Double against the bounds and finiteness flag of a DoubleRange annotation; anything
 * else, including null, throws RuntimeException.
 */
package miteren;

import java.lang.annotation.Annotation;

final class DoubleConstraintValidator implements Provider
{
	public DoubleConstraintValidator()
	{
	}

	@Override
	public final boolean matches(Annotation ann, Object value)
	{
		DoubleRange range = (DoubleRange)ann;
		double d;
		if(value instanceof Double)
		{
			// NaN fails neither comparison, so with min 0 and max 1 it still passes unless
			// finiteOnly is set.
			if((d = (Double)value) < range.min() || d > range.max() || (range.finiteOnly() && (Double.isNaN(d) || Double.isInfinite(d))))
			{
				return false;
			}
		}
		else
		{
			throw new RuntimeException(new StringBuilder("invalid type ").append(value == null ? "null" : value.getClass().getName()).append(" for double constraint").toString());
		}
		return true;
	}
}
