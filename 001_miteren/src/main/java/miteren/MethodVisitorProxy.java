package miteren;

import org.objectweb.asm.Type;

/**
 * HolderAwareVisitor's code rewrite, one method at a time: calls of LaunchClassLoader's own methods
 * go to the LaunchHelper hooks (the receiver dropped from under its one argument), and every other
 * use of LaunchClassLoader names MiscUtil.classLoaderDescriptor()'s type instead. Each change is
 * recorded in the visitor's remapped.
 */
final class MethodVisitorProxy extends MethodVisitor
{
	private static final String LOADER_DESC = "L" + MiscUtil.LAUNCH_CLASS_LOADER + ";";
	private final HolderAwareVisitor visitor;

	MethodVisitorProxy(HolderAwareVisitor visitor)
	{
		super(393216);
		this.visitor = visitor;
	}

	private String map(String s)
	{
		if (s == null || !s.contains(MiscUtil.LAUNCH_CLASS_LOADER))
		{
			return s;
		}
		visitor.remapped = true;
		String desc = MiscUtil.classLoaderDescriptor();
		return s.equals(MiscUtil.LAUNCH_CLASS_LOADER) ? desc.substring(1, desc.length() - 1) : s.replace(LOADER_DESC, desc);
	}

	@Override
	public void visitMethodInsn(int opcode, String owner, String name, String desc, boolean itf)
	{
		String hook = opcode == 182 && owner.equals(MiscUtil.LAUNCH_CLASS_LOADER) ? MiscUtil.loaderHook(name) : null;
		if (hook == null)
		{
			super.visitMethodInsn(opcode, map(owner), name, map(desc), itf);
			return;
		}
		visitor.remapped = true;
		if (Type.getArgumentTypes(desc).length == 1)
		{
			// swap
			super.visitInsn(95);
		}
		// pop
		super.visitInsn(87);
		super.visitMethodInsn(184, TransformerRouter.HOOKS_NAME, hook, desc, false);
	}

	@Override
	public void visitFieldInsn(int opcode, String owner, String name, String desc)
	{
		super.visitFieldInsn(opcode, map(owner), name, map(desc));
	}

	@Override
	public void visitTypeInsn(int opcode, String type)
	{
		super.visitTypeInsn(opcode, map(type));
	}

	@Override
	public void visitMultiANewArrayInsn(String desc, int numDimensions)
	{
		super.visitMultiANewArrayInsn(map(desc), numDimensions);
	}

	@Override
	public void visitLocalVariable(String name, String desc, String signature, Label start, Label end, int index)
	{
		super.visitLocalVariable(name, map(desc), map(signature), start, end, index);
	}
}
