package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The checking method visitor runs the data-flow analysis: a well-typed method goes on to the
 * writer, a malformed one is rejected; values of two kinds merge to an unusable one where
 * branches join; and the stack effects the constructor scan counts with.
 */
public class KitAnalysisTest
{
	/**
	 * static int m(int x): local 1 gets an int on one branch and constOther (stored with
	 * storeOther) on the other; at the join it is loaded with load and returned with ret.
	 */
	static void branchy(MethodVisitor check, int storeOther, int constOther, int load, int ret)
	{
		MethodVisitor mv = check;
		Label other = new Label();
		Label join = new Label();
		mv.visitCode();
		mv.visitVarInsn(21, 0); // ILOAD 0
		mv.visitJumpInsn(153, other); // IFEQ
		mv.visitInsn(4); // ICONST_1
		mv.visitVarInsn(54, 1); // ISTORE 1
		mv.visitJumpInsn(167, join); // GOTO
		mv.visitLabel(other);
		mv.visitInsn(constOther);
		mv.visitVarInsn(storeOther, 1);
		mv.visitLabel(join);
		mv.visitVarInsn(load, 1);
		mv.visitInsn(ret);
		mv.visitMaxs(1, 2);
		mv.visitEnd();
	}

	static MethodNode target()
	{
		return new MethodNode(0x8, "m", "(I)I", null, null);
	}

	@Test
	public void wellTypedMethodPassesToWriter()
	{
		MethodNode out = target();
		branchy(new FrameCheckingMethod(393216, 0x8, "m", "(I)I", out), 54, 3, 21, 172);
		assertEquals(11, FcUtils.listSize(out.instructions));
		// the frames give the method's max stack
		assertEquals(1, new FrameComputer(out, "T").maxStack);
	}

	@Test
	public void malformedMethodIsRejected()
	{
		try
		{
			// FCONST_0 stored with ISTORE
			branchy(new FrameCheckingMethod(393216, 0x8, "m", "(I)I", target()), 54, 11, 21, 172);
			fail();
		}
		catch (IllegalArgumentException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("expected I, but found F"));
		}
	}

	@Test
	public void mergedKindsAreUnusable() throws Exception
	{
		// local 1 holds an int on one branch and a float on the other; nothing reads it after
		MethodNode m = new MethodNode(0x8, "m", "(I)V", null, null);
		branchy(m, 56, 11, 21, 177);
		FcUtils.removeInsn(m.instructions, FcUtils.getLast(m.instructions).previous); // the load
		MethodAnalyzer analysis = new MethodAnalyzer(new BytecodeTypeInterpreter());
		MiscUtil.analyze(analysis, "T", m);
		ValueFrame atJoin = analysis.slots[FcUtils.listSize(m.instructions) - 1];
		assertEquals(BasicValue.INT, FcUtils.fixedAt(atJoin, 0));
		assertEquals(BasicValue.UNINITIALIZED, FcUtils.fixedAt(atJoin, 1));
		// the same kind on both branches stays usable
		m = target();
		branchy(m, 54, 3, 21, 172);
		MiscUtil.analyze(analysis, "T", m);
		assertEquals(BasicValue.INT, FcUtils.fixedAt(analysis.slots[FcUtils.listSize(m.instructions) - 2], 1));
	}

	@Test
	public void returnTypeIsChecked()
	{
		try
		{
			// a float returned from an int method
			branchy(new FrameCheckingMethod(393216, 0x8, "m", "(I)I", target()), 54, 3, 21, 174);
			fail();
		}
		catch (IllegalArgumentException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("expected F, but found I"));
		}
	}

	@Test
	public void stackEffects()
	{
		StackEffect init = FcUtils.stackEffect(new MethodInsn(183, "a/B", "<init>", "(JLjava/lang/String;)V"));
		assertEquals(3, init.popCount);
		assertEquals(0, init.pushCount);
		StackEffect call = FcUtils.stackEffect(new MethodInsn(184, "a/B", "f", "(II)J"));
		assertEquals(2, call.popCount);
		assertEquals(1, call.pushCount);
		StackEffect dup = FcUtils.stackEffect(new InsnNode(89));
		assertEquals(1, dup.popCount);
		assertEquals(2, dup.pushCount);
		StackEffect store = FcUtils.stackEffect(new InsnNode(83)); // AASTORE
		assertEquals(3, store.popCount);
		assertEquals(0, store.pushCount);
	}
}
