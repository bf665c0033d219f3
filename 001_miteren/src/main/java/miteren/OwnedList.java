/*
 * ArrayList that also stores each added element as its owner's annotationDefault, so the latest
 * addition wins.
 */
package miteren;

import java.util.ArrayList;

final class OwnedList extends ArrayList
{
	private MethodNode owner;
	
	@Override
	public final boolean add(Object newDefault)
	{
		this.owner.annotationDefault = newDefault;
		return super.add(newDefault);
	}
	
	public OwnedList(MethodNode owner)
	{
		super(0);
		this.owner = owner;
	}
}
