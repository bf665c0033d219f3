/*
 * Mutable holder for per-method analysis state; only the Interpreter is fixed at construction, and
 * every other field starts null or zero.
 */
package miteren;

import java.util.List;

public final class MethodAnalyzer
{
	public ValueFrame[] slots;
	public int[] indices;
	public boolean[] flags;
	public Subroutine[] subroutines;
	public List[] handlers;
	public int count;
	public final Interpreter context;
	public InsnList cursor;
	public int size;

	public MethodAnalyzer(Interpreter config)
	{
		context = config;
	}
}
