package miteren;

/**
 * Reference to a class member. All five fields take part in equality, so the same name under
 * another owner or tag differs.
 */
public final class MemberReference
{
	public final int tag;
	public final String owner;
	public final String name;
	public final String desc;
	public final boolean isInterface;

	public MemberReference(int tag, String owner, String name, String desc, boolean isInterface)
	{
		this.tag = tag;
		this.owner = owner;
		this.name = name;
		this.desc = desc;
		this.isInterface = isInterface;
	}

	@Override
	public final boolean equals(Object o)
	{
		if (o == this)
			return true;
		else if (!(o instanceof MemberReference))
			return false;

		MemberReference m2 = (MemberReference) o;
		return tag == m2.tag && isInterface == m2.isInterface && owner.equals(m2.owner) && name.equals(m2.name) && desc.equals(m2.desc);
	}

	@Override
	public final String toString()
	{
		return owner + '.' + name + desc + " (" + tag + (isInterface ? " itf" : "") + ')';
	}

	@Override
	public final int hashCode()
	{
		// Uses every field that equals compares, so equal references hash alike. The product of
		// the three hashes simply wraps on overflow.
		return tag + (isInterface ? 64 : 0) + owner.hashCode() * name.hashCode() * desc.hashCode();
	}
}
