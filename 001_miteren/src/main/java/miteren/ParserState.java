/*
 * Holds mutable public fields shared across parsing steps. No constructor sets them, so the arrays
 * start null and the numbers start at zero until callers assign them.
 */
package miteren;

/**
 * Mutable state holder used while parsing
 */

final class ParserState
{
	public Label[] nodes;
	
	public int[] indices; 

	public Label[] leftNodes;
	
	public Label[] rightNodes;

	public Object[] values;
	
	public NamedEntry[] handlers;
	
	public int depth;
	
	public int index;
	
	public String source;
	
	public ByteSpan context;
	
	public String label;
	
	public char[] chars;
	
	public Object[] extras;
	
	public int pendingCount;
	
	public int offset;
	
	public int flags;
	
	public int mark;
	
	public int limitPos;
	
	public int length;
}
