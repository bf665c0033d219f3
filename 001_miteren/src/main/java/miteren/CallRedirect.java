package miteren;

import java.util.ListIterator;

/**
 * Sends the calls of one method (owner, name and descriptor as the calls write them) in the
 * patched method to a static hook, "owner/name", with the same arguments: an instance call passes
 * its receiver first. With a local type, the hook takes one more argument last, as parameterType:
 * the local that the method stores its new instance of that type in (the frame's camera); a call
 * before that store stays as it is.
 */
final class CallRedirect extends MethodTransformBase
{
	private final String owner;
	private final String name;
	private final String descriptor;
	private final String hook;
	private final String localType;
	private final String parameterType;

	public CallRedirect(String owner, String name, String descriptor, String hook)
	{
		this(owner, name, descriptor, hook, null, null);
	}

	public CallRedirect(String owner, String name, String descriptor, String hook, String localType, String parameterType)
	{
		this.owner = owner;
		this.name = name;
		this.descriptor = descriptor;
		this.hook = hook;
		this.localType = localType;
		this.parameterType = parameterType;
	}

	@Override
	public final boolean apply(ClassBuilder builder, MethodNode method)
	{
		boolean created = false;
		int local = -1;
		ListIterator<Insn> iter = MiscUtil.listIterator(method.instructions);
		while (iter.hasNext())
		{
			Insn insn = iter.next();
			// 187 = NEW, 58 = ASTORE: the first store after the new instance names its local.
			if (insn.opcode == 187 && ((TypeInsnNode) insn).value.equals(localType))
			{
				created = true;
			}
			else if (created && local < 0 && insn.opcode == 58)
			{
				local = ((VarInsnNode) insn).var;
			}
			if (!(insn instanceof MethodInsn))
			{
				continue;
			}
			MethodInsn call = (MethodInsn) insn;
			if (call.owner.equals(owner) && call.methodName.equals(name) && call.descriptor.equals(descriptor) && (localType == null || local >= 0))
			{
				int slash = hook.lastIndexOf('/');
				MiscUtil.retarget(call, hook.substring(0, slash), hook.substring(slash + 1));
				if (localType != null)
				{
					// 25 = ALOAD
					FcUtils.insertBefore(method.instructions, call, new VarInsnNode(25, local));
					call.descriptor = call.descriptor.replace(")", parameterType + ")");
				}
				finished = true;
			}
		}
		return false;
	}

	@Override
	public final String toString()
	{
		return "cr " + MiscUtil.describe(owner) + "." + name + descriptor;
	}
}
