package miteren;

/**
 * Sets up the core's logging once the game's libraries are on the loader.
 */
final class LogBootstrap
{
	/**
	 * Starts the leak check, which runs when -Dic.debug.resleakcheck is set.
	 */
	static void init()
	{
		new ResourceLeakTracker();
	}

	/**
	 * The console sink: info and debug go to stdout, warnings and errors to stderr.
	 */
	static LogSink createSink()
	{
		return new LevelSplitAppender(LogLevel.INFO, LogLevel.WARN);
	}
}
