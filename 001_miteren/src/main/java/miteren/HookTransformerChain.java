package miteren;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;
import miteren.launch.ClassOrigin;

/**
 * Runs the TransformerHooks over a class in one read and one write: each hook that accepts the
 * class wraps the visitor of the hooks after it, so they see the class in order. A hook that keeps
 * state per class (it has a lock) is locked while it visits; its isFinished() tells whether it
 * changed the class and unlocks it. When only such hooks took the class and none changed it, the
 * bytes pass as they came.
 */
public final class HookTransformerChain implements TransformerGroup
{
	private TransformerHook[] hooks;
	private boolean creating;

	/**
	 * The hooks use Forge's and launchwrapper's types, which are on the loader only after the core
	 * has started, so they are made at the first class of the host. Classes loaded while they are
	 * being made (their own and the host's types they use) pass untouched.
	 */
	private synchronized TransformerHook[] hooks()
	{
		if (hooks == null && !creating)
		{
			creating = true;
			try
			{
				hooks = new TransformerHook[] { new SideOnlyTransformer(), new LwjglRedirect(), new LockedTransformer(), new HolderAwareVisitor(), ClassNameRemapper.INSTANCE };
			}
			finally
			{
				creating = false;
			}
		}
		return hooks;
	}

	@Override
	public final ByteBuffer transform(String name, String transformedName, ByteBuffer bb, ClassOrigin phase, Object[] args, int from, int to)
	{
		// The core's own classes, the hooks' among them, pass untouched: a class a hook uses while it
		// runs would otherwise go through the hook again. Once the hooks are made, those that call
		// LWJGL on the game's thread go on, to the LWJGL redirect.
		if (bb == null || phase == ClassOrigin.miteren && (hooks == null || !LwjglRedirect.routes(transformedName)) || hooks == null && (phase == ClassOrigin.missing || phase == ClassOrigin.misc))
		{
			return bb;
		}
		TransformerHook[] hooks = hooks();
		if (hooks == null)
		{
			return bb;
		}
		ClassFileWriter writer = null;
		ClassVisitorBase visitor = null;
		List<Finishable> locked = new ArrayList<Finishable>();
		boolean changed = false;
		try
		{
			for (int i = hooks.length - 1; i >= 0; --i)
			{
				// Only classes with bytes get here, which the flag tells the hook.
				if (hooks[i].accepts(transformedName, phase, true))
				{
					if (writer == null)
					{
						visitor = writer = new ClassFileWriter();
					}
					Lock lock = lockOf(hooks[i]);
					if (lock != null)
					{
						lock.lock();
						locked.add((Finishable) hooks[i]);
					}
					else
					{
						changed = true;
					}
					visitor = hooks[i].remapResult(transformedName, visitor);
				}
			}
			if (writer == null)
			{
				return bb;
			}
			byte[] bytes = Arrays.copyOfRange(bb.array(), bb.arrayOffset() + bb.position(), bb.arrayOffset() + bb.limit());
			MiscUtil.accept(new ClassFileReader(bytes), visitor, 0);
		}
		finally
		{
			for (Finishable hook : locked)
			{
				changed |= hook.isFinished();
			}
		}
		return changed ? ByteBuffer.wrap(MiscUtil.toBytes(writer)) : bb;
	}

	private static Lock lockOf(TransformerHook hook)
	{
		if (hook instanceof LockedTransformer)
		{
			return ((LockedTransformer) hook).lock;
		}
		return hook instanceof HolderAwareVisitor ? ((HolderAwareVisitor) hook).lock : null;
	}

	/**
	 * No hook renames classes yet, so names stay as they are.
	 */
	@Override
	public final String remap(String name)
	{
		return name;
	}
}
