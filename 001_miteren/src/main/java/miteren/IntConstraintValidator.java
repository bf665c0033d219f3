package miteren;

import java.lang.annotation.Annotation;

final class IntConstraintValidator implements Provider
{
	public IntConstraintValidator()
	{
	}

	/**
	 * The value must lie in [min, max] and, if values are listed, be one of them; a non-Integer is
	 * an error, not a failed match.
	 */
	@Override
	public final boolean matches(Annotation ann, Object value)
	{
		FieldConstraint constraint = (FieldConstraint)ann;
		if(!(value instanceof Integer))
		{
			throw new RuntimeException("invalid type " + (value == null ? "null" : value.getClass().getName()) + " for int constraint");
		}
		int i = (Integer)value;
		if(i < constraint.min() || i > constraint.max())
		{
			return false;
		}
		if(constraint.values().length == 0)
		{
			return true;
		}
		for(int allowed : constraint.values())
		{
			if(allowed == i)
			{
				return true;
			}
		}
		return false;
	}
}
