/*
 * Singly linked node with a fixed name, mutable byte data and a next link.
 */
package miteren;

public final class NamedEntry
{
	public final String name;
	public byte[] data;
	public NamedEntry next;

	public NamedEntry(String name)
	{
		this.name = name;
	}
}
