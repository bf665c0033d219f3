package miteren;

import java.nio.ByteBuffer;
import java.util.Arrays;
import miteren.launch.ClassOrigin;

/**
 * Runs its arguments, TransformFilters, over a class: the class is read into a ClassBuilder when a
 * filter takes its name and phase, each such filter changes the builder, and the builder is written
 * back if one of them reports a change.
 */
public final class MiteRenTransformer implements TransformerGroup
{
	@Override
	public final ByteBuffer transform(String name, String transformedName, ByteBuffer bb, ClassOrigin phase, Object[] args, int from, int to)
	{
		if (bb == null)
		{
			return bb;
		}
		ClassBuilder cb = null;
		boolean changed = false;
		for (int i = from; i < to; i++)
		{
			TransformFilter filter = (TransformFilter) args[i];
			if (!filter.shouldTransform(transformedName, phase, true))
				continue;
			if (cb == null)
			{
				cb = new ClassBuilder((byte) 0);
				MiscUtil.accept(new ClassFileReader(Arrays.copyOfRange(bb.array(), bb.arrayOffset() + bb.position(), bb.arrayOffset() + bb.limit())), cb, 0);
			}
			changed |= filter.shouldTransformResource(transformedName, cb);
		}
		if (!changed)
		{
			return bb;
		}
		ClassFileWriter writer = new ClassFileWriter();
		MiscUtil.acceptClass(cb, writer);
		return ByteBuffer.wrap(MiscUtil.toBytes(writer));
	}

	@Override
	public final String remap(String name)
	{
		return name;
	}
}
