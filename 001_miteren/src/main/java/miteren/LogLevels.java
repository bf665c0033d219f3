package miteren;

import org.apache.logging.log4j.Level;

final class LogLevels
{
	public static Level toLog4j(LogLevel level)
	{
		switch(level)
		{
		case ERROR: return Level.ERROR;
		case WARN: return Level.WARN;
		case INFO: return Level.INFO;
		case DEBUG: return Level.DEBUG;
		default: return Level.TRACE;
		}
	}
}
