package miteren;

import java.util.List;

/**
 * The class-load hooks' visitors by side: the class goes on without the members that belong to
 * the other side.
 */
final class MappingTable
{
	/**
	 * Hands the class on to next without the fields and methods marked SideOnly for a side other
	 * than SideOnlyTransformer.SIDE_NAME: OwnerInfo holds each member back until its marker is known.
	 */
	static DelegatingVisitor2 remapVisitor(String name, final DelegatingVisitor2 next)
	{
		return new OwnerInfo(next);
	}

	/**
	 * A SideOnly annotation's values are the key "value" and its enum constant as {descriptor, name}.
	 */
	static boolean isOtherSide(List annotations)
	{
		for (int i = 0; annotations != null && i < annotations.size(); i++)
		{
			ValueCollector an = (ValueCollector) annotations.get(i);
			if (an.name.equals(SideOnlyTransformer.SIDE_ONLY_DESCRIPTOR) && an.values != null)
			{
				return !((String[]) an.values.get(1))[1].equals(SideOnlyTransformer.SIDE_NAME);
			}
		}
		return false;
	}
}
