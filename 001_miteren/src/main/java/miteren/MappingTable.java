package miteren;

import java.util.Iterator;
import java.util.List;

/**
 * The class-load hooks' visitors by side: the class goes on without the members that belong to
 * the other side.
 */
final class MappingTable
{
	/**
	 * Collects the class and, at its end, hands it to next without the fields and methods marked
	 * SideOnly for a side other than SideOnlyTransformer.SIDE_NAME.
	 */
	static DelegatingVisitor2 remapVisitor(String name, final DelegatingVisitor2 next)
	{
		final ClassBuilder cb = new ClassBuilder((byte) 0);
		return new DelegatingVisitor2(393216, cb)
		{
			@Override
			public void visitSource(String value)
			{
				cb.visitSource(value);
			}

			@Override
			public void visitNest(String value)
			{
				cb.visitNest(value);
			}

			@Override
			public void visitEnd()
			{
				for (Iterator it = cb.fields.iterator(); it.hasNext(); )
				{
					if (isOtherSide(((FieldNode) it.next()).visibleAnnotations))
						it.remove();
				}
				for (Iterator it = cb.methods.iterator(); it.hasNext(); )
				{
					if (isOtherSide(((MethodNode) it.next()).visibleAnnotations))
						it.remove();
				}
				MiscUtil.acceptClass(cb, next);
			}
		};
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
