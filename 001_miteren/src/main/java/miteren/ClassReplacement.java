/*
 * A method transform that replaces a class builder's whole content with the class data found under
 * name. apply wipes the builder's enclosing-method details, annotations, inner classes, fields and
 * methods, then replays the found class through a RemappingClassVisitor into that same builder;
 * reset clears the finished flag again.
 */
package miteren;

import java.util.Collections;
import java.util.Map;

class ClassReplacement implements MethodTransform
{
	public final String name;
	public final Map properties;
	private boolean finished;

	public ClassReplacement(String name)
	{
		this(name, Collections.emptyMap());
	}

	public ClassReplacement(String name, Map properties)
	{
		this.name = name;
		this.properties = properties;
	}

	static final boolean assertionsDisabled = !ClassReplacement.class.desiredAssertionStatus();

	@Override
	public final void reset()
	{
		finished = false;
	}

	@Override
	public final boolean isFinished()
	{
		return finished;
	}

	@Override
	public final boolean apply(ClassBuilder b, MethodNode m)
	{
		ClassFileReader r = MiscUtil.findClassData(name);
		// When no class data exists, the builder is left untouched and finished stays false.
		if(r == null)
		{
			return false;
		}
		b.enclosingDesc = null;
		b.enclosingClass = null;
		b.enclosingMethodName = null;
		b.invisibleAnnotations = null;
		b.visibleAnnotations = null;
		b.invisibleTypeAnnotations = null;
		b.visibleTypeAnnotations = null;

		b.innerClasses.clear();
		b.fields.clear();
		b.methods.clear();

		MiscUtil.accept(r, new RemappingClassVisitor(this, b, b), 0);

		finished = true;
		// Both paths return false; completion shows only through isFinished.
		return false;
	}
}
