/*
 * Method transform that replaces a class's superclass and refills the class from the new
 * superclass's data through ConstructorInjector. Completion is read through isFinished, and reset
 * clears it before reuse.
 */
package miteren;

public final class SuperclassRebase implements MethodTransform
{
	private boolean finished;

	/** Internal name of the superclass to set. */
	public final String name;

	@Override
	public final boolean apply(ClassBuilder builder, MethodNode method)
	{
		ClassFileReader reader = MiscUtil.findClassData(name);
		// When no class data exists for name, the builder is left unchanged and finished stays
		// false.
		if (reader == null)
		{
			return false;
		}
		builder.superName = name;
		// Nest, enclosing-method, annotation, inner-class, field and method data are cleared
		// before the new class data is read, so none of the old entries mix with it.
		builder.nestHost = null;
		builder.nestMembers = null;
		builder.enclosingDesc = null;
		builder.enclosingClass = null;
		builder.enclosingMethodName = null;
		builder.invisibleAnnotations = null;
		builder.visibleAnnotations = null;
		builder.invisibleTypeAnnotations = null;
		builder.visibleTypeAnnotations = null;
		builder.innerClasses.clear();
		builder.fields.clear();
		builder.methods.clear();
		ConstructorInjector injector = new ConstructorInjector(this, builder);
		Helpers.accept(reader, injector, 3);
		finished = true;
		// Returns false even on success. Completion shows only through isFinished, until reset
		// clears it.
		return false;
	}

	@Override
	public final void reset()
	{
		finished = false;
	}

	public SuperclassRebase(String name)
	{
		this.name = name;
	}

	@Override
	public final boolean isFinished()
	{
		return finished;
	}
}
