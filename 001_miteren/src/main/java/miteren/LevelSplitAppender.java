/*
 * Log sink that prints formatted messages to stdout when their level is below a threshold, and to
 * stderr at or above it.
 */
package miteren;

public final class LevelSplitAppender implements LogSink
{
    
	private LogLevel stderrLevel, stdoutLevel;

	public LevelSplitAppender(LogLevel stdoutFilter, LogLevel stderrFilter)
	{
		// stderrLevel may not be below stdoutLevel, so any level routed to stderr also passes
		// isEnabled.
		if (Helpers.isBelow(stderrFilter, stdoutFilter))
		{
			throw new IllegalArgumentException(
				"stderr level needs to be higher than stdout");
		}
		stdoutLevel = stdoutFilter;
		stderrLevel = stderrFilter;
	}

	@Override
	public final void logMessage(long timestamp, LogLevel level, NamedItem marker, CharSequence message, CharSequence details, Throwable error)
	{
        CharSequence text = LogFormatter.INSTANCE.format(timestamp, level, marker, message, details, error);
		// logMessage itself does not check stdoutLevel; it prints whatever it receives.
		if (Helpers.isBelow(level, stderrLevel))
		{
			System.out.print(text);
		}
		else
		{
			System.err.print(text);
		}
	}

	@Override
	public final boolean isEnabled(LogLevel level)
	{
		return !Helpers.isBelow(level, stdoutLevel);
	}
}
