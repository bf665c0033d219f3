package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.junit.Test;

/**
 * ClassReplacement replays another class's data into a ClassBuilder: the written class runs the
 * replayed bodies, and what named the source class now names the built one.
 */
public class KitReplayTest
{
	@Retention(RetentionPolicy.RUNTIME)
	public @interface Ref
	{
		Class<?> value();
	}

	@Ref(Source.class)
	public static class Source
	{
		static int calls;

		@Ref(Source.class)
		public static int marked;

		public static int next()
		{
			return ++calls;
		}

		public static Object make()
		{
			next();
			return new Source[] { new Source() }[0];
		}

		public static String self()
		{
			return Source.class.getName();
		}
	}

	public static class Target
	{
		public static int next()
		{
			return -1;
		}
	}

	@Test
	public void replaysUnderTheTargetName() throws Exception
	{
		ClassBuilder cb = new ClassBuilder((byte) 0);
		MiscUtil.accept(new ClassFileReader(KitRoundTripTest.classBytes(Target.class)), cb, 0);
		ClassReplacement loader = new ClassReplacement(Source.class.getName());
		loader.apply(cb, null);
		assertEquals(true, loader.isFinished());

		ClassFileWriter writer = new ClassFileWriter();
		MiscUtil.acceptClass(cb, writer);
		Class<?> replayed = KitRoundTripTest.define(Target.class.getName(), MiscUtil.toByteArray(writer));
		assertEquals(Target.class.getName(), replayed.getMethod("self").invoke(null));
		assertSame(replayed, replayed.getMethod("make").invoke(null).getClass());
		assertEquals(2, replayed.getMethod("next").invoke(null));
		assertEquals(0, Source.calls);
		assertSame(replayed, replayed.getField("marked").getAnnotation(Ref.class).value());
		assertSame(replayed, replayed.getAnnotation(Ref.class).value());

		// with no class data under the name, the builder is left as it is
		Object first = cb.methods.get(0);
		ClassReplacement missing = new ClassReplacement("miteren.KitReplayTest$Missing");
		missing.apply(cb, null);
		assertEquals(false, missing.isFinished());
		assertSame(first, cb.methods.get(0));
	}
}
