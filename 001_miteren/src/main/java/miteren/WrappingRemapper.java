/*
 * Remaps classes as RemappingVisitor does, except method bodies go through
 * WrappedRemappingMethodVisitor, built without an api value.
 */
package miteren;

final class WrappingRemapper extends RemappingVisitor
{
    public WrappingRemapper(ClassVisitorBase output, NameRemapper remapper)
    {
        super(output, remapper);
    }
    
	@Override
	public final MethodVisitor wrapMethodVisitor(MethodVisitor mv)
	{
	    return new WrappedRemappingMethodVisitor(mv, this.mapper);
	}
};
