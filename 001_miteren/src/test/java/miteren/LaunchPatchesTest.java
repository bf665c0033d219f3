package miteren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

import miteren.bootstrap.FcBootstrap;
import miteren.launch.LaunchArgs;
import net.minecraftforge.fml.common.registry.GameRegistry;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The launch patches of TransformerRouter on the stand-in classes they target, the
 * routing of Forge's transformers, and the class-load hooks HookTransformerChain runs. Where settings or
 * the launcher's state are read once per class loader, the core runs in a loader of its own.
 */
public class LaunchPatchesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String FORGE = "net.minecraftforge.fml.common.asm.transformers.";

	/** A class-level object holder: its public static final field is set by Forge. */
	@GameRegistry.ObjectHolder("sample")
	public static class ClassHolder {
		public static final Object stone = null;
		static final Object hidden = null;
		@GameRegistry.ObjectHolder("own")
		public static final Object own = null;
	}

	public static class FieldHolder {
		@GameRegistry.ObjectHolder("dirt")
		public static final Object dirt = null;
		public static final Object plain = null;
	}

	public static class Marked {
		@FieldOnlyAnnotation
		public static Object marked;
		public static final Object plainFinal = null;
	}

	/** A mod's class, from a jar in mods/ (origin misc). */
	public static class ModSample {
		@SideOnly(Side.CLIENT)
		public static Object clientOnly;
		public static Object plain;
	}

	@SideOnly(Side.CLIENT)
	public static class ClientOnlySample {
	}

	@BeforeClass
	public static void bootOnce() throws Exception {
		// the patches read the router's setting, as a launch reads it once the core has started
		if (FcBootstrap.getInstance() == null) {
			LaunchArgs args = new LaunchArgs();
			args.args = Arrays.asList("--gameDir", Files.createTempDirectory("miteren").toString());
			FcBootstrap.init(args);
		}
	}

	static byte[] bytes(String name) throws Exception {
		try (InputStream in = LaunchPatchesTest.class.getResourceAsStream("/" + name.replace('.', '/') + ".class")) {
			return MiscUtil.readFully(in);
		}
	}

	static byte[] array(ByteBuffer b) {
		return Arrays.copyOfRange(b.array(), b.arrayOffset() + b.position(), b.arrayOffset() + b.limit());
	}

	static Class<?> define(ClassLoader parent, final String name, ByteBuffer patched) throws Exception {
		final byte[] b = array(patched);
		return new ClassLoader(parent) {
			@Override
			protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
				return n.equals(name) ? defineClass(n, b, 0, b.length) : super.loadClass(n, resolve);
			}
		}.loadClass(name);
	}

	static ClassNode node(ByteBuffer b) {
		ClassNode node = new ClassNode();
		new ClassReader(array(b)).accept(node, 0);
		return node;
	}

	/** "owner.name" of each call and "owner.name" of each field read in the method. */
	static List<String> refs(ClassNode node, String method) {
		List<String> refs = new ArrayList<>();
		for (MethodNode m : node.methods) {
			for (AbstractInsnNode insn : m.name.equals(method) ? m.instructions.toArray() : new AbstractInsnNode[0]) {
				if (insn instanceof MethodInsnNode) refs.add(((MethodInsnNode) insn).owner + "." + ((MethodInsnNode) insn).name);
				if (insn instanceof FieldInsnNode) refs.add(((FieldInsnNode) insn).owner + "." + ((FieldInsnNode) insn).name);
			}
		}
		return refs;
	}

	static Object call(Class<?> type, String method, Object... args) throws Throwable {
		for (Method m : type.getMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				try {
					return m.invoke(null, args);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}
		}
		throw new NoSuchMethodException(method);
	}

	/**
	 * The core, the stand-ins and ASM in a loader of their own, booted with the given setting; with a
	 * game that holds World, as the launcher probes it.
	 */
	ClassLoader boot(boolean disableAssertions) throws Throwable {
		List<URL> urls = new ArrayList<>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			urls.add(new File(entry).toURI().toURL());
		}
		ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getSystemClassLoader().getParent());
		Path gameDir = tmp.newFolder().toPath();
		Files.createDirectories(gameDir.resolve("config"));
		try (InputStream in = LaunchPatchesTest.class.getResourceAsStream("/miteren/miteren.cfg")) {
			String cfg = new String(MiscUtil.readFully(in), StandardCharsets.UTF_8);
			Files.write(gameDir.resolve("config/miteren.cfg"), cfg.replace("disableAssertions: false", "disableAssertions: " + disableAssertions).getBytes(StandardCharsets.UTF_8));
		}
		Field hasWorld = loader.loadClass("miteren.launch.Launcher").getDeclaredField("hasWorld");
		hasWorld.setAccessible(true);
		hasWorld.set(null, true);
		Object args = loader.loadClass("miteren.launch.LaunchArgs").getConstructor().newInstance();
		args.getClass().getField("args").set(args, Arrays.asList("--gameDir", gameDir.toString()));
		call(loader.loadClass("miteren.bootstrap.FcBootstrap"), "init", args);
		return loader;
	}

	static ByteBuffer route(ClassLoader core, String name, byte[] b) throws Throwable {
		Object router = core.loadClass("miteren.TransformerRouter").getConstructor().newInstance();
		Object origin = core.loadClass("miteren.launch.ClassOrigin").getField("forge").get(null);
		return (ByteBuffer) router.getClass().getMethod("transform", String.class, String.class, ByteBuffer.class, origin.getClass()).invoke(router, name, name, ByteBuffer.wrap(b), origin);
	}

	static ByteBuffer hooks(ClassLoader core, String name, byte[] b, String origin) throws Throwable {
		Object chain = core.loadClass("miteren.HookTransformerChain").getConstructor().newInstance();
		Class<?> origins = core.loadClass("miteren.launch.ClassOrigin");
		Method transform = chain.getClass().getMethod("transform", String.class, String.class, ByteBuffer.class, origins, Object[].class, int.class, int.class);
		// the hooks are made at the first class of the host, which a mod's class is not
		transform.invoke(chain, name, name, ByteBuffer.wrap(b), origins.getField("forge").get(null), null, 0, 0);
		return (ByteBuffer) transform.invoke(chain, name, name, ByteBuffer.wrap(b), origins.getField(origin).get(null), null, 0, 0);
	}

	@Test
	public void patchedLoaderConstructsTheCoresContainerAndStopsAtTheSigningCheck() throws Throwable {
		ClassLoader core = boot(false);
		String name = "net.minecraftforge.fml.common.Loader";
		Object loader = call(define(core, name, route(core, name, bytes(name))), "instance");
		try {
			loader.getClass().getMethod("loadMods").invoke(loader);
			fail();
		} catch (InvocationTargetException e) {
			assertEquals("Corrupted Miteren jar, please re-download from http://downloads.example/", e.getCause().getMessage());
			assertTrue(Arrays.toString(e.getCause().getStackTrace()).contains("miteren.MiterenModContainer.<init>"));
		}
	}

	@Test
	public void gatedPatchesApplyOnlyWithAssertionsOff() throws Throwable {
		ClassLoader off = boot(false);
		ClassLoader on = boot(true);
		for (String name : new String[] { "net.minecraftforge.common.util.EnumHelper", "net.minecraftforge.registries.ObjectHolderRef$FinalFieldHelper",
				"net.minecraftforge.registries.ObjectHolderRegistry", FORGE + "BlamingTransformer$VersionVisitor", "net.minecraft.init.Blocks" }) {
			byte[] b = bytes(name);
			assertArrayEquals(name, b, array(route(off, name, b)));
			assertFalse(name, Arrays.equals(b, array(route(on, name, b))));
		}
	}

	@Test
	public void launchAndTweakersUseTheLaunchLoaderAndTheHooks() throws Exception {
		ClassNode launch = node(MiscUtil.patchLaunch(ByteBuffer.wrap(bytes("net.minecraft.launchwrapper.Launch"))));
		assertEquals("Lmiteren/launch/ModClassLoader;", launch.fields.get(0).desc);
		List<String> main = refs(launch, "main");
		assertTrue(main.toString(), main.contains("miteren/LaunchHelper.getClassLoader") && main.contains("miteren/LaunchHelper.loadClassWith"));
		assertFalse(main.toString(), main.contains("net/minecraft/launchwrapper/LaunchClassLoader.<init>") || main.contains("java/lang/Class.forName"));

		ClassNode tweaker = node(MiscUtil.patchVanillaTweaker(ByteBuffer.wrap(bytes("net.minecraft.launchwrapper.VanillaTweaker"))));
		assertEquals(Arrays.asList("miteren/LaunchHelper.registerTransformer"), refs(tweaker, "injectIntoClassLoader"));
		ClassNode itf = node(MiscUtil.patchTweakerInterface(ByteBuffer.wrap(bytes("net.minecraft.launchwrapper.ITweaker"))));
		for (MethodNode m : itf.methods) {
			if (m.name.equals("injectIntoClassLoader")) assertEquals("(Lmiteren/launch/ModClassLoader;)V", m.desc);
		}
		for (MethodNode m : tweaker.methods) {
			if (m.name.equals("injectIntoClassLoader")) assertEquals("(Lmiteren/launch/ModClassLoader;)V", m.desc);
		}
	}

	@Test
	public void forgesTransformersAreRoutedAndLaunchClassLoaderGoesToTheHooks() throws Throwable {
		ClassLoader core = boot(false);
		String name = "net.minecraft.launchwrapper.LaunchClassLoader";
		Object lcl = define(core, name, route(core, name, bytes(name))).getConstructor(URL[].class).newInstance((Object) new URL[0]);
		for (String t : new String[] { "BlamingTransformer", "DeobfuscationTransformer", "SideTransformer", "ModAccessTransformer", "TerminalTransformer" }) {
			lcl.getClass().getMethod("registerTransformer", String.class).invoke(lcl, "$wrapper." + FORGE + t);
		}
		lcl.getClass().getMethod("addTransformerExclusion", String.class).invoke(lcl, "x.y.");
		List<String> names = new ArrayList<>();
		for (Object t : (List<?>) lcl.getClass().getMethod("getTransformers").invoke(lcl)) {
			names.add(t.getClass().getName());
		}
		assertEquals(Arrays.asList("miteren.ClassNameRemapper", "miteren.SideOnlyTransformer", FORGE + "ModAccessTransformer"), names);
		Object forge = core.loadClass("miteren.launch.ClassOrigin").getField("forge").get(null);
		assertEquals(false, core.loadClass("miteren.TransformerRegistry").getMethod("shouldTransform", String.class, forge.getClass()).invoke(null, "x.y.Z", forge));
	}

	@Test
	public void forgesReflectionPatchesSetFieldsPlainly() throws Throwable {
		Field field = Marked.class.getField("marked");
		try {
			call(define(getClass().getClassLoader(), "net.minecraftforge.common.util.EnumHelper", ByteBuffer.wrap(bytes("net.minecraftforge.common.util.EnumHelper"))), "setFailsafeFieldValue", field, null, "x");
			fail();
		} catch (NoSuchFieldException e) {
			// the modifiers hack fails on this Java
		}
		call(define(getClass().getClassLoader(), "net.minecraftforge.common.util.EnumHelper", MiscUtil.patchEnumHelper(ByteBuffer.wrap(bytes("net.minecraftforge.common.util.EnumHelper")))), "setFailsafeFieldValue", field, null, "x");
		assertEquals("x", Marked.marked);
		String helper = "net.minecraftforge.registries.ObjectHolderRef$FinalFieldHelper";
		call(define(getClass().getClassLoader(), helper, MiscUtil.patchFinalFieldHelper(ByteBuffer.wrap(bytes(helper)))), "setField", field, null, "y");
		assertEquals("y", Marked.marked);

		String registry = "net.minecraftforge.registries.ObjectHolderRegistry";
		assertEquals(Arrays.asList(Marked.class.getField("plainFinal")), call(Class.forName(registry), "scanTarget", Marked.class));
		assertEquals(Arrays.asList(field), call(define(getClass().getClassLoader(), registry, MiscUtil.patchObjectHolderRegistry(ByteBuffer.wrap(bytes(registry)))), "scanTarget", Marked.class));

		String visitor = FORGE + "BlamingTransformer$VersionVisitor";
		Object blaming = define(getClass().getClassLoader(), visitor, MiscUtil.patchVersionVisitor(ByteBuffer.wrap(bytes(visitor)))).getConstructor().newInstance();
		blaming.getClass().getMethod("visit", int.class, int.class, String.class, String.class, String.class, String[].class).invoke(blaming, 53, 1, "a/Nine", null, null, null);
		new net.minecraftforge.fml.common.asm.transformers.BlamingTransformer.VersionVisitor().visit(53, 1, "a/Nine2", null, null, null);
		assertEquals(new java.util.HashSet<>(Arrays.asList("a/Nine2")), net.minecraftforge.fml.common.asm.transformers.BlamingTransformer.blamed);

		Class<?> blocks = define(getClass().getClassLoader(), "net.minecraft.init.Blocks", MiscUtil.patchInitClass(ByteBuffer.wrap(bytes("net.minecraft.init.Blocks"))));
		Field air = blocks.getField("field_150350_a");
		assertFalse(Modifier.isFinal(air.getModifiers()));
		assertTrue(LaunchHelper.isMarkedField(air));
	}

	@Test
	public void asmsClassWriterFindsCommonSuperclassesFromClassBytes() throws Exception {
		ClassNode writer = node(MiscUtil.patchMethods(ByteBuffer.wrap(bytes("org.objectweb.asm.ClassWriter")), new String[] { "getCommonSuperClass" }));
		assertEquals(Arrays.asList("miteren/LaunchHelper.getCommonSuperClass"), refs(writer, "getCommonSuperClass"));
		assertEquals("java/lang/Number", LaunchHelper.getCommonSuperClass("java/lang/Integer", "java/lang/Long"));
	}

	@Test
	public void coreModManagerDropsTheCoresJarsAndAsksTheHooks() throws Throwable {
		String name = "net.minecraftforge.fml.relauncher.CoreModManager";
		Path mcDir = tmp.newFolder().toPath();
		Files.createDirectories(mcDir.resolve("mods"));
		Files.write(mcDir.resolve("mods/Miteren-extra.jar"), new byte[0]);
		try {
			call(Class.forName(name), "handleLaunch", mcDir.toFile(), null);
			fail();
		} catch (NullPointerException e) {
			// the jar went to the class loader
		}
		ClassNode patched = node(MiscUtil.patchCoreModManager(ByteBuffer.wrap(bytes(name))));
		assertTrue(refs(patched, "handleLaunch").containsAll(Arrays.asList("miteren/LaunchHelper.isAtLeastJava", "miteren/LaunchHelper.findLegacyModJars", "miteren/LaunchHelper.addClassPath")));
		call(define(getClass().getClassLoader(), name, MiscUtil.patchCoreModManager(ByteBuffer.wrap(bytes(name)))), "handleLaunch", mcDir.toFile(), null);
	}

	@Test
	public void objectHolderFieldsLoseFinalAndClassLevelOnesGetTheMarker() throws Throwable {
		for (boolean on : new boolean[] { false, true }) {
			ClassLoader core = boot(on);
			for (Class<?> holder : new Class<?>[] { ClassHolder.class, FieldHolder.class }) {
				Class<?> c = define(core, holder.getName(), hooks(core, holder.getName(), bytes(holder.getName()), "misc"));
				for (Field f : c.getDeclaredFields()) {
					boolean rewritten = on && (holder == FieldHolder.class ? f.getName().equals("dirt") : f.getName().equals("stone"));
					assertEquals(f.getName(), !rewritten, Modifier.isFinal(f.getModifiers()));
					boolean marked = f.getAnnotations().length > 0 && f.getAnnotations()[f.getAnnotations().length - 1].annotationType().getName().equals("miteren.FieldOnlyAnnotation");
					assertEquals(f.getName(), rewritten && holder == ClassHolder.class, marked);
				}
			}
		}
	}

	@Test
	public void modClassesLoseTheOtherSidesMembers() throws Throwable {
		ClassLoader core = boot(false);
		String name = ModSample.class.getName();
		Class<?> c = define(core, name, hooks(core, name, bytes(name), "misc"));
		assertEquals(Arrays.asList(c.getField("plain")), Arrays.asList(c.getDeclaredFields()));
	}

	@Test
	public void aClassForTheOtherSideIsRefused() throws Throwable {
		ClassLoader core = boot(false);
		String name = ClientOnlySample.class.getName();
		try {
			hooks(core, name, bytes(name), "minecraft");
			fail();
		} catch (InvocationTargetException e) {
			assertEquals("Attempted to load class " + name.replace('.', '/') + " for invalid side SERVER", e.getCause().getMessage());
		}
	}

	@Test
	public void classLoaderTypeIsRewrittenInForgesDeclarationsAndCode() throws Throwable {
		ClassLoader core = boot(false);
		String name = "net.minecraftforge.fml.common.launcher.FMLTweaker";
		ClassNode tweaker = node(hooks(core, name, bytes(name), "forge"));
		for (MethodNode m : tweaker.methods) {
			if (m.name.equals("injectIntoClassLoader")) assertEquals("(Lmiteren/launch/ModClassLoader;)V", m.desc);
		}
		List<String> calls = refs(tweaker, "injectIntoClassLoader");
		assertTrue(calls.toString(), calls.contains("miteren/LaunchHelper.registerTransformer") && calls.contains("miteren/LaunchHelper.excludeTransformer"));
		assertFalse(calls.toString(), calls.toString().contains("LaunchClassLoader"));
	}

	@Test
	public void propertyTableIsReadThroughTheGetterInGameClassesAndForgesExtendedState() throws Throwable {
		ClassLoader core = boot(false);
		String extended = "net.minecraftforge.common.property.ExtendedBlockState$ExtendedStateImplementation";
		String table = "net/minecraft/block/state/BlockStateContainer$StateImplementation.field_177238_c";
		assertTrue(refs(node(ByteBuffer.wrap(bytes(extended))), "withProperty").toString().contains("field_177238_c"));
		List<String> refs = refs(node(hooks(core, extended, bytes(extended), "forge")), "withProperty");
		assertTrue(refs.toString(), refs.contains("net/minecraftforge/common/property/ExtendedBlockState$ExtendedStateImplementation.getPropertyValueTable") && !refs.toString().contains("field_177238_c"));
		String state = "net.minecraft.block.state.BlockStateContainer$StateImplementation";
		assertTrue(refs(node(hooks(core, state, bytes(state), "minecraft")), "func_177226_a").contains("net/minecraft/block/state/BlockStateContainer$StateImplementation.getPropertyValueTable"));
		assertTrue(refs(node(hooks(core, state, bytes(state), "forge")), "func_177226_a").contains(table));
	}

	@Test
	public void deobfuscationMapsSrgNamesToTheDevelopmentOnes() throws Throwable {
		Path srg = tmp.newFile("srg-mcp.srg").toPath();
		Files.write(srg, ("CL: a/Obf a/Named\nFD: net/minecraft/block/state/BlockStateContainer$StateImplementation/field_177238_c net/minecraft/block/state/BlockStateContainer$StateImplementation/propertyValueTable\n"
				+ "MD: net/minecraft/block/state/BlockStateContainer$StateImplementation/func_177226_a (La;)La; net/minecraft/block/state/BlockStateContainer$StateImplementation/withProperty (La;)La;\n").getBytes(StandardCharsets.UTF_8));
		System.setProperty("net.minecraftforge.gradle.GradleStart.srg.srg-mcp", srg.toString());
		try {
			ClassLoader core = boot(false);
			Object remapper = core.loadClass("miteren.ClassNameRemapper").getField("INSTANCE").get(null);
			assertEquals("a.Named", remapper.getClass().getMethod("remapClassName", String.class).invoke(remapper, "a.Obf"));
			assertEquals("a.Obf", remapper.getClass().getMethod("unmapClassName", String.class).invoke(remapper, "a.Named"));
			String extended = "net.minecraftforge.common.property.ExtendedBlockState$ExtendedStateImplementation";
			byte[] mapped = (byte[]) remapper.getClass().getMethod("transform", String.class, String.class, byte[].class).invoke(remapper, extended, extended, bytes(extended));
			assertTrue(refs(node(ByteBuffer.wrap(mapped)), "withProperty").contains("net/minecraftforge/common/property/ExtendedBlockState$ExtendedStateImplementation.propertyValueTable"));
		} finally {
			System.clearProperty("net.minecraftforge.gradle.GradleStart.srg.srg-mcp");
		}
	}
}
