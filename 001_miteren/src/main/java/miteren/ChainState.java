package miteren;

/**
 * The class-load chain as TransformerChain runs it: groups of a TransformerGroup, an Integer n and
 * n arguments. A new chain replaces the old one whole, so a running loop keeps its snapshot.
 */
public final class ChainState
{
	public final Object[] entries;

	public ChainState(Object[] entries)
	{
		this.entries = entries;
	}
}
