/*
 * Method transform that turns each construction of targetClass into a static factory call. For
 * every NEW (opcode 187) whose resolved type maps back to targetClass, it finds the matching
 * INVOKESPECIAL of <init>, changes it to INVOKESTATIC on the owner and name split from
 * replacementOwner, optionally passes local 0 as an extra last argument, and deletes the NEW and
 * the instruction after it. insnMatches counts rewrites, reset clears it, and isFinished compares
 * it with requiredMatches, which both constructors set to 1.
 */
package miteren;

import java.util.ListIterator;

final class NewInstanceRewriter implements MethodTransform
{
	private int insnMatches;
	
	private int requiredMatches;
	private boolean insertReceiver;
	
	private		String targetClass;
	private	String targetClassFakeDesc;
	private String	 replacementOwner;
	
	@Override public final boolean isFinished()
	{
		return MiscUtil.hasReachedCount(this.insnMatches, this.requiredMatches);
    }
	
	@Override
	public final boolean apply(ClassBuilder classBuilder, MethodNode method)
	{
		ListIterator<Insn> iter = MiscUtil.listIterator(method.instructions);
		
		while (iter.hasNext())
		{
			Insn insn = iter.next();
			if (insn instanceof TypeInsnNode && MiscUtil.opcode(insn) == 187)
			{
				TypeInsnNode clsNameLdc = (TypeInsnNode)insn;
				String clsType = MiscUtil.resolveClassName(clsNameLdc.value);
				
				if (this.targetClass.equals(MiscUtil.originalClassName(clsType)))
				{
					int iterStart = iter.previousIndex();
					MethodInsn ctor;
					// advance to the matching constructor call
					do
					{
						insn = iter.next();
						if ((MiscUtil.opcode(insn) == 183)
							&& (ctor = (MethodInsn)insn).owner.equals(clsNameLdc.value)
							&& ctor.methodName.equals("<init>"))
							break;
					}
					while (true);
					
					      MiscUtil.setOpcode(ctor, 184);
					// The split is at the last slash: "a/Factory/create" gives owner "a/Factory"
					// and method "create".
					int nameSep = this.replacementOwner.lastIndexOf('/');
					ctor.owner	= this.replacementOwner.substring(0, nameSep);
					ctor.methodName = this.replacementOwner.substring(nameSep+1);
					    
					// Dropping the trailing ")V" keeps the argument list open: "(I)V" in class a/B
					// building x/Y becomes "(ILa/B;)Lx/Y;" with the receiver, "(I)Lx/Y;" without.
					ctor.descriptor = ctor.descriptor.substring(0, ctor.descriptor.length()-2)
					  						// receiver argument
									  		+ (this.insertReceiver?
									  				"L"+classBuilder.name+";":"")
									  		// returns the constructed type
									  		+ ")L"+clsType+";";
					
					if (this.insertReceiver)
					FcUtils.insertBefore(method.instructions, ctor,
						new VarInsnNode(25, 0) // local 0
                    );
					
					// drop the matched instruction and the one after it
					ListIterator<Insn> removeIter = MiscUtil.listIterator(method.instructions, iterStart);
					removeIter.next();
					removeIter.remove();
					removeIter.next();
					removeIter.remove();
					
					this.insnMatches++;
				}
			}
		}
		// Always returns false, however many constructions were rewritten.
		return false;
    }
	
	@Override public final String toString()
	{
		return "if "+MiscUtil.describe(this.targetClass)
				+" "+MiscUtil.describe((String) null)
				+" "+this.insnMatches
				+" "+this.requiredMatches;
    }
	
	@Override
	public final void reset()
	{
		this.insnMatches = 0;
	}
	
	public NewInstanceRewriter(String targetType, String rewriteTarget)
	{
		this(targetType, rewriteTarget, true);
	}

	/**
	 * Without insertReceiver the factory takes the constructor's arguments only.
	 */
	public NewInstanceRewriter(String targetType, String rewriteTarget, boolean insertReceiver)
	{
		this.  targetClass		= targetType;
		this.targetClassFakeDesc= null;
		this.  replacementOwner	= rewriteTarget;
		
		this.insertReceiver		= insertReceiver;
		this.requiredMatches	= 1;
	}
}
