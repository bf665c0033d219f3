package miteren;

import java.util.ArrayList;
import java.util.List;

/**
 * A node with a display text and two child lists
 */

public class NamedNode
{
	/** Display text */
	public final String text;

	/** Tag name */
	public String name;

	/** Child entry nodes */
	public final List entries;

	/** Sub nodes list */
	public final List tags;
	
	/** The depth level */
	public int depth;
	
	
	//Contructor
	
	public NamedNode()
	{
		// text stays null, so toString gives "[null]".
		this(null);
	}
	
	
	//Constructor two

	public NamedNode(final String text)
	{
		this.entries = new ArrayList();
		this.tags = new ArrayList();
		this.text = text;
	}

	
	/**
	 * @return The display text in brackets
	 */
	
	@Override
	public String toString()
	{
		return new StringBuilder().append('[').append(this.text).append(']').toString();
	}
	
	
	/**
	 * Compare by the entries and tags lists
	 * @param object The object to compare
	 * @return True if equal, false otherwise
	 */
	
	@Override
	public boolean equals(final Object object)
	{
		// Needs the exact class, so subclasses are never equal. text, name and depth are ignored,
		// and the size checks give an early false before the full list comparison.
		if (object != null && object.getClass() == NamedNode.class)
		{
			final NamedNode node = (NamedNode)object;
			
			return	(this.entries.size() == node.entries.size() && this.tags.size() == node.tags.size() && this.entries.equals(node.entries) && this.tags.equals(node.tags));
		}
		
		return false;
	}
	
	
	/**
	 * @return A hash of the entries and tags lists, the ones equals compares
	 */
	
	@Override
	public int hashCode()
	{
		return 31 * this.entries.hashCode() + this.tags.hashCode();
	}
}
