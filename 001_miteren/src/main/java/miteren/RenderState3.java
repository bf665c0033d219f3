package miteren;

import java.util.List;

/**
 * Mutable holder where only the context is set at construction; arrays and cursor stay null until
 * assigned.
 */
public final class RenderState3
{
	public ArrayHolder[] slots;
	public int[] indices;
	public boolean[] flags;
	public BranchState[] subroutines;
	public List[] handlers;
	public int count;
	public final GC context;
	public InsnList cursor;
	public int size;

	public RenderState3(GC config)
	{
		context = config;
	}
}
