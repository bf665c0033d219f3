package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Set;
import java.util.TreeSet;

import miteren.launch.ClassOrigin;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.junit.Test;

/**
 * The class-load hooks: which classes the side hook takes by origin, and what the chain strips from them
 * on the server (the launch itself is in LaunchIT).
 */
public class ClassHooksTest
{
	public static class Sample
	{
		@SideOnly(Side.CLIENT)
		public int clientField;
		@Deprecated
		public int plainField = 41;

		@SideOnly(Side.CLIENT)
		public void onClient()
		{
		}

		@SideOnly(Side.SERVER)
		public void onServer()
		{
		}

		public int plain()
		{
			return plainField + 1;
		}
	}

	static Class<?> load(final String name, final ByteBuffer bb) throws Exception
	{
		byte[] bytes = new byte[bb.remaining()];
		bb.duplicate().get(bytes);
		return KitRoundTripTest.define(name, bytes);
	}

	static Set<String> members(final String name, final ByteBuffer bb) throws Exception
	{
		Class<?> c = load(name, bb);
		Set<String> ret = new TreeSet<String>();
		for (Field f : c.getDeclaredFields())
		{
			ret.add(f.getName());
		}
		for (Method m : c.getDeclaredMethods())
		{
			ret.add(m.getName());
		}
		return ret;
	}

	@Test
	public void sideHookTakesTheHostsClassesWithBytesOnly()
	{
		SideOnlyTransformer hook = new SideOnlyTransformer();
		for (ClassOrigin origin : new ClassOrigin[] { ClassOrigin.forge, ClassOrigin.minecraft, ClassOrigin.library, ClassOrigin.misc })
		{
			assertTrue(origin.toString(), hook.accepts("a.B", origin, true));
			assertFalse(origin.toString(), hook.accepts("a.B", origin, false));
		}
		assertFalse(hook.accepts("a.B", ClassOrigin.miteren, true));
	}

	@Test
	public void chainStripsTheOtherSidesMembersOfHostClassesOnly() throws Exception
	{
		TransformerChain chain = new TransformerChain();
		String name = Sample.class.getName();
		ByteBuffer in = ByteBuffer.wrap(KitRoundTripTest.classBytes(Sample.class));

		assertEquals("[clientField, onClient, onServer, plain, plainField]", members(name, in).toString());
		ByteBuffer out = chain.transform(name, name, in, ClassOrigin.minecraft);
		assertEquals("[onServer, plain, plainField]", members(name, out).toString());
		// The kept members still carry their annotations, the marker too, and their code.
		Class<?> c = load(name, out);
		assertEquals(Side.SERVER, c.getMethod("onServer").getAnnotation(SideOnly.class).value());
		assertTrue(c.getField("plainField").isAnnotationPresent(Deprecated.class));
		assertEquals(42, c.getMethod("plain").invoke(c.newInstance()));

		assertSame(in, chain.transform(name, name, in, ClassOrigin.miteren));
		assertSame(null, chain.transform(name, name, null, ClassOrigin.forge));
		assertEquals(name, chain.unmapClassName(name));

		// Names unmap through every group, the last first, whatever its arguments are.
		ChainState registered = TransformerChain.chain;
		try
		{
			TransformerChain.chain = new ChainState(new Object[] { renamer("b", "c"), 1, 7, renamer("a", "b"), 0 });
			assertEquals("c", chain.unmapClassName("a"));
		}
		finally
		{
			TransformerChain.chain = registered;
		}
	}

	static TransformerGroup renamer(final String from, final String to)
	{
		return new TransformerGroup()
		{
			public ByteBuffer transform(String name, String transformedName, ByteBuffer bb, ClassOrigin phase, Object[] args, int start, int end)
			{
				return bb;
			}

			public String remap(String name)
			{
				return name.equals(from) ? to : name;
			}
		};
	}
}
