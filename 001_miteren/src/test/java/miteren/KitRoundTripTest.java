package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;

/**
 * A class read by the kit into a ClassBuilder, changed through its MethodNode and InsnList, and
 * written by the kit's writer, loads and runs with its frames verified.
 */
public class KitRoundTripTest
{
	static final Object ANONYMOUS = new Object()
	{
	};

	public static class Sample
	{
		public static int compute(int x)
		{
			int sum = 0;
			for (int i = 0; i < x; i++)
			{
				sum += twice(i);
			}
			return -sum;
		}

		public static int twice(int v)
		{
			return v * 2;
		}

		public static int thrice(int v)
		{
			return v * 3;
		}

		public static int classify(int v, String s)
		{
			int r;
			switch (v)
			{
				case 1: r = 10; break;
				case 2: r = 20; break;
				case 3: r = 30; break;
				default: r = 0;
			}
			switch (v * 1000)
			{
				case 1000: r += 1; break;
				case 9000: r += 9; break;
				default:
			}
			try
			{
				r += s.length();
			}
			catch (NullPointerException e)
			{
				r = -r;
			}
			return r;
		}
	}

	static byte[] classBytes(Class<?> type) throws Exception
	{
		InputStream in = type.getResourceAsStream("/" + type.getName().replace('.', '/') + ".class");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; )
		{
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static Class<?> define(final String name, final byte[] bytes) throws Exception
	{
		return new ClassLoader(KitRoundTripTest.class.getClassLoader())
		{
			@Override
			protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException
			{
				if (n.equals(name))
				{
					return defineClass(n, bytes, 0, bytes.length);
				}
				return super.loadClass(n, resolve);
			}
		}.loadClass(name);
	}

	@Test
	public void readChangeWriteRuns() throws Exception
	{
		ClassBuilder cb = new ClassBuilder((byte) 0);
		// frames are skipped on reading: the writer must compute them
		MiscUtil.accept(new ClassFileReader(classBytes(Sample.class)), cb, 4);
		MethodNode compute = null;
		for (Object m : cb.methods)
		{
			if (((MethodNode) m).name.equals("compute"))
			{
				compute = (MethodNode) m;
			}
		}
		assertNotNull(compute);
		InsnList list = compute.instructions;
		for (Insn insn = list.first; insn != null; insn = insn.next)
		{
			if (insn.getType() == 5 && ((MethodInsn) insn).methodName.equals("twice"))
			{
				((MethodInsn) insn).methodName = "thrice";
			}
			else if (insn.opcode == 116) // INEG
			{
				FcUtils.removeInsn(list, insn);
				break;
			}
		}
		Insn ret = FcUtils.getLast(list);
		while (ret.opcode != 172) // IRETURN
		{
			ret = ret.previous;
		}
		FcUtils.insertBefore(list, ret, new InsnNode(4)); // ICONST_1
		FcUtils.insertBefore(list, ret, new InsnNode(96)); // IADD

		ClassFileWriter writer = new ClassFileWriter();
		MiscUtil.acceptClass(cb, writer);
		Class<?> changed = define(Sample.class.getName(), MiscUtil.toByteArray(writer));
		// (0 + 3 + 6), not negated, plus one
		assertEquals(10, changed.getMethod("compute", int.class).invoke(null, 3));
		// switches and a handler come through the replay unchanged
		assertEquals(23, changed.getMethod("classify", int.class, String.class).invoke(null, 2, "abc"));
		assertEquals(-11, changed.getMethod("classify", int.class, String.class).invoke(null, 1, null));
		assertEquals(9, changed.getMethod("classify", int.class, String.class).invoke(null, 9, ""));

		// an anonymous class made outside any method keeps its enclosing class
		ClassBuilder anonymous = new ClassBuilder((byte) 0);
		MiscUtil.accept(new ClassFileReader(classBytes(ANONYMOUS.getClass())), anonymous, 0);
		writer = new ClassFileWriter();
		MiscUtil.acceptClass(anonymous, writer);
		ClassBuilder again = new ClassBuilder((byte) 0);
		MiscUtil.accept(new ClassFileReader(MiscUtil.toByteArray(writer)), again, 0);
		assertEquals("miteren/KitRoundTripTest", again.enclosingClass);
	}
}
