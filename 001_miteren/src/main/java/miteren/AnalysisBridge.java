package miteren;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.analysis.Analyzer;
import org.objectweb.asm.tree.analysis.AnalyzerException;
import org.objectweb.asm.tree.analysis.Frame;
import org.objectweb.asm.tree.analysis.Value;

/**
 * Runs a data-flow analysis of a MethodNode with the kit's interpreter (a Interpreter) on ASM's analyzer
 * (relocated into the core's jar): the method is copied into ASM's tree, whose nodes stand
 * one-to-one for the kit's, and the frames come back as ValueFrames in MethodAnalyzer.slots.
 */
final class AnalysisBridge
{
	private AnalysisBridge()
	{
	}

	/**
	 * A kit value inside ASM's frames; equal when the kit values are.
	 */
	static final class Held implements Value
	{
		final Sized value;

		Held(Sized value)
		{
			this.value = value;
		}

		@Override
		public int getSize()
		{
			return value.size();
		}

		@Override
		public boolean equals(Object o)
		{
			return o instanceof Held && value.equals(((Held) o).value);
		}

		@Override
		public int hashCode()
		{
			return value.hashCode();
		}

		@Override
		public String toString()
		{
			return value.toString();
		}
	}

	static Held hold(Sized value)
	{
		return value == null ? null : new Held(value);
	}

	static Sized unhold(Value value)
	{
		return value == null ? null : ((Held) value).value;
	}

	/**
	 * The kit's interpreter behind ASM's; its TypeMismatchException travels as the cause of an
	 * AnalyzerException.
	 */
	static final class Adapter extends org.objectweb.asm.tree.analysis.Interpreter<Held>
	{
		private final Interpreter gc;
		private final Map<AbstractInsnNode, Insn> insns;

		Adapter(Interpreter gc, Map<AbstractInsnNode, Insn> insns)
		{
			super(ClassFileBridge.ASM_API);
			this.gc = gc;
			this.insns = insns;
		}

		private AnalyzerException fail(AbstractInsnNode insn, TypeMismatchException e)
		{
			AnalyzerException wrapped = new AnalyzerException(insn, e.getMessage());
			wrapped.initCause(e);
			return wrapped;
		}

		@Override
		public Held newValue(Type type)
		{
			return hold(gc.newValue(type == null ? null : FcUtils.typeOf(type.getDescriptor(), 0, type.getDescriptor().length())));
		}

		@Override
		public Held newOperation(AbstractInsnNode insn) throws AnalyzerException
		{
			try
			{
				return hold(gc.newOperation(insns.get(insn)));
			}
			catch (TypeMismatchException e)
			{
				throw fail(insn, e);
			}
		}

		@Override
		public Held copyOperation(AbstractInsnNode insn, Held value) throws AnalyzerException
		{
			try
			{
				return hold(gc.passThrough(insns.get(insn), unhold(value)));
			}
			catch (TypeMismatchException e)
			{
				throw fail(insn, e);
			}
		}

		@Override
		public Held unaryOperation(AbstractInsnNode insn, Held value) throws AnalyzerException
		{
			try
			{
				return hold(gc.unaryValue(insns.get(insn), unhold(value)));
			}
			catch (TypeMismatchException e)
			{
				throw fail(insn, e);
			}
		}

		@Override
		public Held binaryOperation(AbstractInsnNode insn, Held a, Held b) throws AnalyzerException
		{
			try
			{
				return hold(gc.binaryValue(insns.get(insn), unhold(a), unhold(b)));
			}
			catch (TypeMismatchException e)
			{
				throw fail(insn, e);
			}
		}

		@Override
		public Held ternaryOperation(AbstractInsnNode insn, Held a, Held b, Held c) throws AnalyzerException
		{
			try
			{
				return hold(gc.ternaryValue(insns.get(insn), unhold(a), unhold(b), unhold(c)));
			}
			catch (TypeMismatchException e)
			{
				throw fail(insn, e);
			}
		}

		@Override
		public Held naryOperation(AbstractInsnNode insn, List<? extends Held> values) throws AnalyzerException
		{
			List args = new ArrayList(values.size());
			for (Held v : values)
			{
				args.add(unhold(v));
			}
			try
			{
				return hold(gc.naryValue(insns.get(insn), args));
			}
			catch (TypeMismatchException e)
			{
				throw fail(insn, e);
			}
		}

		@Override
		public void returnOperation(AbstractInsnNode insn, Held value, Held expected) throws AnalyzerException
		{
			try
			{
				gc.returnOperation(insns.get(insn), unhold(value), unhold(expected));
			}
			catch (TypeMismatchException e)
			{
				throw fail(insn, e);
			}
		}

		@Override
		public Held merge(Held a, Held b)
		{
			return hold(gc.merge(unhold(a), unhold(b)));
		}
	}

	/**
	 * Analyses the method as a method of owner. A stack or locals overflow comes out as the
	 * IndexOutOfBoundsException, a value of the wrong kind as the TypeMismatchException; the
	 * frames computed so far are in analyzer.slots either way.
	 */
	static void analyze(MethodAnalyzer analyzer, String owner, MethodNode method) throws TypeMismatchException
	{
		analyze(analyzer, owner, method, false);
	}

	/**
	 * With unbounded set, the method's own max stack and locals are not trusted: the analysis
	 * gets room for any locals the code names and for two more stack slots per instruction.
	 */
	static void analyze(MethodAnalyzer analyzer, String owner, MethodNode method, boolean unbounded) throws TypeMismatchException
	{
		org.objectweb.asm.tree.MethodNode tree = new org.objectweb.asm.tree.MethodNode(ClassFileBridge.ASM_API, method.access, method.name, method.desc, method.signature, null);
		MiscUtil.acceptMethod(method, new ClassFileBridge.ToAsmMethod(tree));
		if (unbounded)
		{
			int locals = MiscUtil.computeLocals(method);
			for (Insn insn = method.instructions.first; insn != null; insn = insn.next)
			{
				if (insn instanceof VarInsnNode)
				{
					locals = Math.max(locals, ((VarInsnNode) insn).var + 2);
				}
				else if (insn instanceof IincInsnNode)
				{
					locals = Math.max(locals, ((IincInsnNode) insn).var + 1);
				}
			}
			tree.maxLocals = locals;
			tree.maxStack = 2 * FcUtils.listSize(method.instructions) + 2;
		}
		Insn[] insns = FcUtils.buildIndexCache(method.instructions);
		method.instructions.cache = insns;
		Map<AbstractInsnNode, Insn> map = new IdentityHashMap<AbstractInsnNode, Insn>();
		for (int i = 0; i < insns.length; i++)
		{
			map.put(tree.instructions.get(i), insns[i]);
		}
		Analyzer<Held> asm = new Analyzer<Held>(new Adapter(analyzer.context, map));
		analyzer.cursor = method.instructions;
		analyzer.size = insns.length;
		try
		{
			asm.analyze(owner, tree);
		}
		catch (AnalyzerException e)
		{
			for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause())
			{
				if (cause instanceof TypeMismatchException)
				{
					throw (TypeMismatchException) cause;
				}
				if (cause instanceof IndexOutOfBoundsException)
				{
					throw (IndexOutOfBoundsException) cause;
				}
			}
			throw new TypeMismatchException(e.node == null ? null : map.get(e.node), e.getMessage(), e);
		}
		finally
		{
			Frame<Held>[] frames = asm.getFrames();
			analyzer.slots = new ValueFrame[frames.length];
			for (int i = 0; i < frames.length; i++)
			{
				Frame<Held> f = frames[i];
				if (f == null)
				{
					continue;
				}
				ValueFrame holder = new ValueFrame(f.getLocals(), f.getMaxStackSize());
				for (int l = 0; l < f.getLocals(); l++)
				{
					holder.elements[l] = unhold(f.getLocal(l));
				}
				for (int s = 0; s < f.getStackSize(); s++)
				{
					holder.elements[f.getLocals() + s] = unhold(f.getStack(s));
				}
				holder.size = f.getStackSize();
				analyzer.slots[i] = holder;
			}
		}
	}
}
