package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import miteren.launch.ClassOrigin;
import miteren.launch.LaunchArgs;
import miteren.launch.Launcher;
import miteren.launch.LauncherUtils;
import miteren.launch.NameFilter;
import miteren.launch.ModClassLoader;
import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ITickable;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.property.ExtendedBlockState;
import net.minecraftforge.common.property.IExtendedBlockState;
import net.minecraftforge.common.property.IUnlistedProperty;

import org.junit.Test;

/**
 * The game classes come out of the launcher's class loader patched by the table that boot
 * registers, and their methods reach the core; then the rules of the table and its transforms.
 */
public class PatchTableTest
{
	/** Runs inside the launcher's loader, against the game classes it patched. */
	public static class Job implements Callable<List<Object>>
	{
		static class Ticking extends TileEntity implements ITickable
		{
			@Override
			public void func_73660_a()
			{
			}
		}

		@Override
		public List<Object> call() throws Exception
		{
			List<Object> out = new ArrayList<Object>();
			// The sections store state ids.
			Block.field_176229_d.func_148746_a(WorldCollisionTest.STONE.func_176223_P(), 3100);
			WorldCollisionTest.TestWorld world = new WorldCollisionTest.TestWorld();
			world.stone(1, 64, 1);
			for (AxisAlignedBB box : world.func_184144_a(null, new AxisAlignedBB(0, 63, 0, 3, 66, 3)))
				out.add(box.field_72340_a + " " + box.field_72338_b + " " + box.field_72339_c + " " + box.field_72336_d);

			LightEngineTest light = new LightEngineTest();
			light.makeWorld();
			light.set(16, 10, 20, LightEngineTest.LAMP);
			out.add(light.world.func_180500_c(EnumSkyBlock.BLOCK, new BlockPos(16, 10, 20)) + " " + light.blockLight(15, 10, 20));
			// Lit by the core, then ticked: the middle chunk is populated, chunk 2, 2 at the edge is not.
			for (Chunk lit : light.chunks)
				lit.func_150809_p();
			for (Chunk ticked : light.chunks)
				ticked.func_150804_b(false);
			out.add(light.chunks[4].func_150802_k() + " " + light.chunks[8].func_150802_k());

			// The server's getIDs(true) answers the loaded dimensions from the core, without Forge's leak check.
			((Map<Integer, Object>) MiscUtil.readStaticField(DimensionManager.class, "worlds")).put(0, new WorldServer(null));
			WorldMapHolder.weakWorldMap.put(world, world);
			out.add(Arrays.toString(DimensionManager.getIDs(true)) + " " + ((Collection<?>) MiscUtil.readStaticField(DimensionManager.class, "leakedWorlds")).size());

			ExtendedBlockStorage section = new ExtendedBlockStorage(0, true);
			section.func_177484_a(1, 2, 3, LightEngineTest.STONE);
			out.add(section.func_186049_g().getClass().getSimpleName() + " " + (section.func_177485_a(1, 2, 3) == LightEngineTest.STONE));

			List<String> fields = new ArrayList<String>();
			for (Field f : new EntityDataManager(new WorldCollisionTest.Mob(world, null)).getClass().getDeclaredFields())
				fields.add(f.getName());
			out.add(fields.contains("entries") + " " + fields.contains("keyCounts"));

			Chunk chunk = new Chunk(world, 5, 5);
			Ticking tile = new Ticking();
			Field ids = net.minecraft.world.World.class.getDeclaredField("field_175729_l");
			ids.setAccessible(true);
			out.add(ids.get(world).getClass().getSimpleName());
			out.add(chunk.func_177429_s()[0].getClass().getSimpleName() + " " + world.func_175700_a(tile) + " " + world.field_175730_i.contains(tile) + " " + (tile.func_145831_w() == world));

			BlockStateContainer states = new BlockStateContainer(new Block(), new ChunkBlockStatesTest.Count("age", 3));
			out.add(states.FCi.size());

			// withProperty walks each state to its neighbours and back, on the game's states and on
			// Forge's extended ones.
			for (Block block : new Block[] { ChunkBlockStatesTest.Cube.of(false, AGE, LIT), new Lamp() })
			{
				List<IBlockState> all = block.func_176194_O().func_177619_a();
				int steps = 0;
				for (IBlockState state : all)
					for (IProperty p : new IProperty[] { AGE, LIT })
						for (Object v : p.func_177700_c())
						{
							IBlockState next = state.func_177226_a(p, (Comparable) v);
							if (all.contains(next) && next.func_177229_b(p) == v && next.func_177226_a(p, state.func_177229_b(p)) == state)
								steps++;
						}
				out.add(all.get(0).getClass().getSimpleName() + " " + steps);
			}
			// A state Forge makes later, with an unlisted value, keeps that value as its listed one changes.
			IExtendedBlockState given = ((IExtendedBlockState) new Lamp().func_176223_P()).withProperty(Lamp.COLOUR, "red");
			for (Integer age : AGE.func_177700_c())
			{
				IExtendedBlockState aged = (IExtendedBlockState) given.func_177226_a(AGE, age);
				out.add(aged.func_177229_b(AGE) + " " + aged.getUnlistedProperties().get(Lamp.COLOUR).get() + " " + (aged.getClean() == given.getClean().func_177226_a(AGE, age)));
			}
			return out;
		}

		static final ChunkBlockStatesTest.Count AGE = new ChunkBlockStatesTest.Count("age", 3);

		static final IProperty<Boolean> LIT = new IProperty<Boolean>()
		{
			public String func_177701_a()
			{
				return "lit";
			}

			public Collection<Boolean> func_177700_c()
			{
				return Arrays.asList(true, false);
			}

			public String func_177702_a(Boolean value)
			{
				return value.toString();
			}

			public Class<Boolean> func_177699_b()
			{
				return Boolean.class;
			}
		};

		/** A block with Forge's extended states: AGE and LIT, and one unlisted property. */
		static class Lamp extends Block
		{
			static final IUnlistedProperty<String> COLOUR = new IUnlistedProperty<String>() {};

			Lamp()
			{
				super(null);
			}

			@Override
			protected BlockStateContainer func_180661_e()
			{
				return new ExtendedBlockState(this, new IProperty[] { AGE, LIT }, new IUnlistedProperty[] { COLOUR });
			}
		}
	}

	static URL where(Class<?> type)
	{
		return type.getProtectionDomain().getCodeSource().getLocation();
	}

	@Test
	public void gameClassesFromTheLaunchersLoaderAreJoinedToTheCore() throws Exception
	{
		assertEquals("[1.0 64.0 1.0 2.0, true 14, true false, [0] 0, ChunkBlockStates true, true true, IntMap, EntityContainer true true true, 3, StateImplementation 30, ExtendedStateImplementation 30, 0 red true, 1 red true, 2 red true]", runInLaunchersLoader(Job.class).toString());
	}

	static List<?> runInLaunchersLoader(Class<?> job) throws Exception
	{
		return runInLaunchersLoader(job, null);
	}

	/**
	 * Boots the core in a launcher's loader, puts the host's jars and the tests (as a mod) on it,
	 * and runs job from there. The names shared matches come from this JVM's loader; by default
	 * LWJGL (its natives load once a JVM) and log4j.
	 */
	static List<?> runInLaunchersLoader(Class<?> job, NameFilter shared) throws Exception
	{
		Path dir = Files.createTempDirectory("patchtable");
		ModClassLoader loader = new ModClassLoader(Collections.<Path>emptyList());
		LauncherUtils.setFilter(loader, shared != null ? shared : new NameFilter()
		{
			@Override
			public boolean matches(String name)
			{
				return name.startsWith("org.lwjgl.") || name.startsWith("org.apache.logging.");
			}
		});
		Field current = Launcher.class.getDeclaredField("classLoader");
		current.setAccessible(true);
		current.set(null, loader);
		try
		{
			// As the launcher does it: the core (with the ASM it carries), then its boot, then the
			// host's jars.
			for (Class<?> type : new Class<?>[] { ServerCompat.class, org.objectweb.asm.ClassReader.class, org.objectweb.asm.tree.ClassNode.class, org.objectweb.asm.tree.analysis.Analyzer.class, org.objectweb.asm.commons.Remapper.class })
				ModClassLoader.addUrl(loader, where(type), ClassOrigin.miteren);
			LaunchArgs args = new LaunchArgs();
			args.args = new ArrayList<String>(Arrays.asList("--gameDir", dir.toString()));
			assertEquals("miteren.GameLauncher.launchGame", loader.loadClass("miteren.bootstrap.FcBootstrap").getMethod("init", LaunchArgs.class).invoke(null, args));
			Set<URL> libraries = new LinkedHashSet<URL>();
			for (Class<?> type : new Class<?>[] { com.google.common.collect.ImmutableMap.class, org.apache.logging.log4j.Logger.class, it.unimi.dsi.fastutil.ints.IntList.class, io.netty.handler.codec.DecoderException.class, org.apache.commons.lang3.StringUtils.class, com.google.gson.JsonParser.class })
				libraries.add(where(type));
			for (URL library : libraries)
				ModClassLoader.addUrl(loader, library, ClassOrigin.library);
			ModClassLoader.addUrl(loader, where(Chunk.class), ClassOrigin.minecraft);
			ModClassLoader.addUrl(loader, where(PatchTableTest.class), ClassOrigin.misc);

			return ((Callable<List<?>>) loader.loadClass(job.getName()).newInstance()).call();
		}
		finally
		{
			current.set(null, null);
		}
	}

	// The rules of the table and its transforms, on small classes of their own.

	public interface Task
	{
		Object forwarded(int times);
	}

	public static class Sample
	{
		public static final List<String> calls = new ArrayList<String>();
		public String name;
		public long dropped;
		public Task task;

		public Sample(String name)
		{
			calls.add("body " + this.name);
			this.name = name;
		}

		private int hidden()
		{
			return 7;
		}

		public int stubbed(int a)
		{
			return a + 1;
		}

		public long rewritten(long a, int b)
		{
			return 0;
		}

		public List<String> made()
		{
			return new ArrayList<String>();
		}

		public Object forwarded(int times)
		{
			return null;
		}

		public int caught()
		{
			try
			{
				throw new IllegalStateException("caught");
			}
			catch (RuntimeException e)
			{
				return 2;
			}
		}

		public int value(int a)
		{
			if (a > 0)
				return a;
			return -a;
		}
	}

	public static class Base
	{
		public final String got;

		public Base(String got, long wide, int after)
		{
			this.got = got + wide + after;
		}
	}

	public static class Missing
	{
		public int kept;
	}

	public static class Rebased
	{
		public int gone;
	}

	/** The hooks the patched Sample calls, defined with it. */
	public static class Hooks
	{
		public static void head(Sample s, String name)
		{
			Sample.calls.add("head " + s.name + " " + name);
		}

		public static int atReturn(Sample s, int a)
		{
			return a * 10;
		}

		public static long rewritten(Sample s, long a, int b)
		{
			return a * b;
		}

		public static ArrayList<String> made(Sample s)
		{
			ArrayList<String> list = new ArrayList<String>();
			list.add("made");
			return list;
		}
	}

	static byte[] patched;

	static Class<?> patch(final Class<?> type) throws Exception
	{
		ByteBuffer in = ByteBuffer.wrap(KitRoundTripTest.classBytes(type));
		ByteBuffer out = new MiteRenTransformer().transform(type.getName(), type.getName(), in, ClassOrigin.minecraft, new Object[] { new ClassTransformer() }, 0, 1);
		final byte[] bytes = new byte[out.remaining()], hooks = KitRoundTripTest.classBytes(Hooks.class);
		out.duplicate().get(bytes);
		patched = bytes;
		return new ClassLoader(PatchTableTest.class.getClassLoader())
		{
			@Override
			protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException
			{
				synchronized (getClassLoadingLock(n))
				{
					Class<?> c = findLoadedClass(n);
					if (c != null)
						return c;
					if (n.equals(type.getName()))
						return defineClass(n, bytes, 0, bytes.length);
					if (n.equals(Hooks.class.getName()))
						return defineClass(n, hooks, 0, hooks.length);
					return super.loadClass(n, resolve);
				}
			}
		}.loadClass(type.getName());
	}

	@Test
	public void eachTransformRewritesByItsRule() throws Exception
	{
		String sample = Sample.class.getName().replace('.', '/'), self = Hooks.class.getName().replace('.', '/') + "/";
		MiscUtil.addTransform(sample, "<init>(Ljava/lang/String;)V", new HookCallTransform(ConstructorKind.AT_HEAD, self + "head", PassType.KEEP, true));
		MiscUtil.addTransform(sample, "hidden()I", new AccessFlagsTransformer(AccessModifier.Private, AccessModifier.Public));
		MiscUtil.addTransform(sample, "stubbed(I)I", new StubBodyTransform());
		MiscUtil.addTransform(sample, "rewritten(JI)J", new GuardedTask("someQuirk", new MethodRewriter(self + "rewritten")));
		MiscUtil.addTransform(sample, "made()Ljava/util/List;", new NewInstanceRewriter("java/util/ArrayList", self + "made"));
		MiscUtil.addTransform(sample, "forwarded(I)Ljava/lang/Object;", new MethodCallRewriter("task", Task.class.getName().replace('.', '/')));
		MiscUtil.addTransform(sample, "caught()I", new ExceptionHandlerInjector());
		MiscUtil.addTransform(sample, "value(I)I", new HookCallTransform(ConstructorKind.AT_RETURN, self + "atReturn", PassType.REPLACE, true));
		MiscUtil.addTransform(sample, "final", new ModifierApplier(AccessModifier.Final));
		MiscUtil.addTransform(sample, "drop", new FieldRemover(null, "dropped"));
		MiscUtil.addTransform(sample, "added:Ljava/util/Map;", Modifier.PUBLIC);
		final List<CharSequence> logged = new ArrayList<CharSequence>();
		MiscUtil.register(new LogSink()
		{
			public boolean isEnabled(LogLevel level)
			{
				return true;
			}

			public void logMessage(long timestamp, LogLevel level, NamedItem marker, CharSequence message, CharSequence details, Throwable error)
			{
				logged.add(message + " " + (error == null ? "" : error.getMessage()));
			}
		});

		Class<?> c = patch(Sample.class);
		Object o = c.getConstructor(String.class).newInstance("x");
		assertEquals("[head null x, body null]", c.getField("calls").get(null).toString());
		assertEquals(7, c.getMethod("hidden").invoke(o));
		assertEquals(0, c.getMethod("stubbed", int.class).invoke(o, 5));
		assertEquals(12L, c.getMethod("rewritten", long.class, int.class).invoke(o, 3L, 4));
		assertEquals("[made]", c.getMethod("made").invoke(o).toString());
		c.getField("task").set(o, (Task) times -> "ran " + times);
		assertEquals("ran 3", c.getMethod("forwarded", int.class).invoke(o, 3));
		assertEquals(2, c.getMethod("caught").invoke(o));
		assertTrue(logged.toString(), logged.contains("Detected an exception. caught"));
		assertEquals(30, c.getMethod("value", int.class).invoke(o, 3));
		assertEquals(-30, c.getMethod("value", int.class).invoke(o, -3));
		// A member class's own flags are in its header, not the ones reflection reads.
		assertTrue(Modifier.isFinal(new org.objectweb.asm.ClassReader(patched).getAccess()));
		assertEquals(Map.class, c.getField("added").getType());
		try
		{
			c.getField("dropped");
			fail();
		}
		catch (NoSuchFieldException expected)
		{
		}

		// A class rebased onto another gets public constructors that pass everything on, wide
		// arguments too, and keeps none of its own members.
		MiscUtil.addTransform(Rebased.class.getName().replace('.', '/'), "class", new SuperclassRebase(Base.class.getName().replace('.', '/')));
		Class<?> r = patch(Rebased.class);
		assertEquals(Base.class, r.getSuperclass());
		assertEquals("a23", ((Base) r.getConstructor(String.class, long.class, int.class).newInstance("a", 2L, 3)).got);
		assertEquals(0, r.getDeclaredFields().length);
	}

	@Test
	public void anUnfinishedTransformFailsItsClassUnlessPermissiveAndSkippedClassesLoseTheirMembers() throws Exception
	{
		String name = Missing.class.getName().replace('.', '/');
		for (MethodTransform transform : new MethodTransform[] { new MethodRewriter(name + "/absent"), new StubBodyTransform() })
		{
			MiscUtil.addTransform(name, "absent()V", transform);
			try
			{
				patch(Missing.class);
				fail();
			}
			catch (RuntimeException expected)
			{
				assertEquals("asm error " + Missing.class.getName() + " method absent ()V " + transform, expected.getMessage());
			}
		}
		Field permissive = ClassTransformer.class.getDeclaredField("permissiveAsm");
		permissive.setAccessible(true);
		permissive.set(null, true);
		try
		{
			assertEquals(1, patch(Missing.class).getDeclaredFields().length);
		}
		finally
		{
			permissive.set(null, false);
		}

		ClassTransformer.skipClasses.add(name);
		assertTrue(new ClassTransformer().shouldTransform(Missing.class.getName(), ClassOrigin.minecraft, true));
		Class<?> skipped = patch(Missing.class);
		assertEquals(0, skipped.getDeclaredFields().length + skipped.getDeclaredMethods().length + skipped.getDeclaredConstructors().length);
	}
}
