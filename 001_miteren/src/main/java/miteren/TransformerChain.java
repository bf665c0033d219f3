package miteren;

import java.nio.ByteBuffer;
import miteren.launch.ClassOrigin;
import miteren.launch.ClassBytesTransformer;

public final class TransformerChain implements ClassBytesTransformer
{
	static
	{
		MiscUtil.register(new HookTransformerChain());

		MiscUtil.register(new MiteRenTransformer(), new miteren.ClassTransformer());
	}

	/**
	 * While this is null, unmapClassName and transform return their input unchanged.
	 */
	public static volatile ChainState chain;

	@Override
	public final String mapClassName(String name)
	{

		return name;
	}

	@Override
	public final String unmapClassName(String name)
	{
		ChainState chain = TransformerChain.chain;
		if (chain == null)
		{
			return name;
		}
		Object[] entries = chain.entries;
		// The groups are found from the start, as transform walks them, then remapped from the
		// end, so names are remapped in reverse chain order.
		int[] groups = new int[entries.length];
		int count = 0;
		for (int i = 0; i < entries.length; i += (Integer) entries[i + 1] + 2)
			groups[count++] = i;
		while (count > 0)
			name = ((TransformerGroup) entries[groups[--count]]).remap(name);

		return name;
	}

	@Override
	public final ByteBuffer transform(String transformedName, String name, ByteBuffer bb, ClassOrigin phase)
	{
		ChainState chain = TransformerChain.chain;
		if (chain == null)
		{
			return bb;
		}
		Object[] entries = chain.entries;
		// Each group is a transformer, an Integer n, then n arguments. With n = 2 the next group
		// starts 4 slots later, and the transformer gets the range [i+2, i+2+n).
		for (int i = 0; i < entries.length; i += (Integer) entries[i + 1] + 2)
			bb = ((TransformerGroup) entries[i]).transform(name, transformedName, bb, phase, entries, i + 2, i + 2 + (Integer) entries[i + 1]);

		return bb;
	}
}
