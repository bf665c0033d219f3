package miteren;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import miteren.launch.LaunchArgs;
import miteren.launch.ModClassLoader;
import miteren.launch.Launcher;

public class GameLauncher
{
	/**
	 * Must run under a LaunchLoader. It registers log sinks and the transformer, makes sure a
	 * tweak class argument exists, then stores the entry point in args without calling it.
	 */
	public static void launchGame(LaunchArgs args)
	{
		if (!(GameLauncher.class.getClassLoader() instanceof ModClassLoader))
			throw new IllegalStateException("invalid classloader setup");

		System.out.println("in mc init");
		MiscUtil.register(new Log4jLogSink());

		LogBootstrap.init();
		MiscUtil.register(LogBootstrap.createSink());

		TransformerRegistry transformer = new TransformerRegistry();
		Launcher.getClassLoader().registerTransformer(transformer);

		boolean hasTweakClass = false;
		// Only the prefix is checked, so any argument starting with --tweakClass counts.
		for (int i = 0; i < args.args.size(); ++i)
		{
			if (((String) args.args.get(i)).startsWith("--tweakClass"))
			{
				hasTweakClass = true;
				break;
			}
		}
		if (!hasTweakClass)
		{
			args.args.add("--tweakClass");
			// Client and server get different default tweakers.
			args.args.add(Launcher.isClient() ? "net.minecraftforge.fml.common.launcher.FMLTweaker" : "net.minecraftforge.fml.common.launcher.FMLServerTweaker");
		}

		if (args.mainClass == null)
			throw new IllegalStateException("no main class specified");

		try
		{
			ModClassLoader cl = Launcher.getClassLoader();
			Class mainClass = Class.forName(args.mainClass, true, cl);
			// A main class resolved by another loader would bypass the transformer registered
			// above, so it is rejected.
			if (mainClass.getClassLoader() != cl)
				throw new IllegalStateException("invalid classloader setup");
			MethodHandles.Lookup lookup = MethodHandles.publicLookup();
			MethodHandle mainHook = lookup.findStatic(mainClass, "main", MethodType.methodType(void.class, String[].class));
			// On the server the main method is the entry point. On the client, main goes to
			// ClientThread and a no-argument method becomes the entry point, wrapped so it still
			// accepts a String[]: the GL replay loop, so this thread is the GL thread, named before
			// the client thread's first GL call can start one of its own.
			if (!Launcher.isClient())
				args.mainHandle = mainHook;
			else
			{
				GlReplay.thread = Thread.currentThread();
				ClientThread.start(mainHook, (String[]) args.args.toArray(new String[0]));
				String loopMethod = "miteren.GlReplay.loop";
				// Splits "class.method" at the last dot.
				int dot = loopMethod.lastIndexOf('.');
				Class threadClass = Class.forName(loopMethod.substring(0, dot), true, cl);
				String threadMethodName = loopMethod.substring(dot + 1);
				if (threadClass.getClassLoader() != cl)
					throw new IllegalStateException("invalid classloader setup");
				args.mainHandle = MethodHandles.dropArguments(lookup.findStatic(threadClass, threadMethodName, MethodType.methodType(void.class)), 0, String[].class);
			}
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}
}
