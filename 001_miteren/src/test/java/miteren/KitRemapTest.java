package miteren;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The remapping visitors rename a class's references: its name, member owners, descriptors and
 * generic signatures, and the class still runs.
 */
public class KitRemapTest
{
	static final String OLD = "miteren/KitRemapTest$Holder";
	static final String NEW = "miteren/KitRemapped";

	public static class Holder
	{
		public static List<Holder> all;

		public static int count(Holder[] holders)
		{
			return holders.length + size();
		}

		static int size()
		{
			return all == null ? 0 : all.size();
		}

		public static <T extends Holder & Comparable<T>> Map<String, List<? super T>> pick(List<T[]> in, Class<? extends Holder> type)
		{
			return null;
		}
	}

	static final NameRemapper MAPPER = new NameRemapper()
	{
		@Override
		public String mapClassName(String name)
		{
			return name.equals(OLD) ? NEW : name;
		}

		@Override
		public String mapMethodName(String owner, String name, String desc)
		{
			return owner.equals(OLD) && name.equals("size") ? "length" : name;
		}
	};

	@Test
	public void renamesReferences() throws Exception
	{
		ClassFileWriter writer = new ClassFileWriter();
		MiscUtil.accept(new ClassFileReader(KitRoundTripTest.classBytes(Holder.class)), new RemappingVisitor(writer, MAPPER), 0);
		byte[] bytes = MiscUtil.toByteArray(writer);

		ClassBuilder cb = new ClassBuilder((byte) 0);
		MiscUtil.accept(new ClassFileReader(bytes), cb, 0);
		assertEquals(NEW, cb.name);
		FieldNode all = (FieldNode) cb.fields.get(0);
		assertEquals("Ljava/util/List<L" + NEW + ";>;", all.signature);
		StringBuilder seen = new StringBuilder();
		for (Object o : cb.methods)
		{
			MethodNode m = (MethodNode) o;
			seen.append(m.name).append(m.desc).append(' ').append(m.signature).append(' ');
			for (Insn insn = m.instructions.first; insn != null; insn = insn.next)
			{
				if (insn.getType() == 4)
				{
					seen.append(((FieldInsn) insn).owner).append(' ');
				}
				else if (insn.getType() == 5)
				{
					seen.append(((MethodInsn) insn).owner).append('.').append(((MethodInsn) insn).methodName).append(' ');
				}
			}
		}
		String s = seen.toString();
		assertEquals(s, true, s.contains("count([L" + NEW + ";)I null " + NEW + ".length "));
		assertEquals(s, true, s.contains(" <T:L" + NEW + ";:Ljava/lang/Comparable<TT;>;>(Ljava/util/List<[TT;>;Ljava/lang/Class<+L" + NEW + ";>;)Ljava/util/Map<Ljava/lang/String;Ljava/util/List<-TT;>;>; "));
		assertEquals(s, false, s.contains("KitRemapTest"));

		Class<?> renamed = KitRoundTripTest.define(NEW.replace('/', '.'), bytes);
		assertEquals(2, renamed.getMethod("count", Class.forName("[L" + NEW.replace('/', '.') + ";", false, renamed.getClassLoader())).invoke(null, (Object) java.lang.reflect.Array.newInstance(renamed, 2)));
	}
}
