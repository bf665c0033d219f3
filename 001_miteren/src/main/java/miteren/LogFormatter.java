/*
 * Builds one log record as text: a header line with time, level, logger name and message, then an
 * optional context block and stack trace.
 */
package miteren;

import java.io.PrintWriter;
import java.io.StringWriter;

final class LogFormatter {
	public static CharSequence format(long time,
	                                  LogLevel level,
	                                  NamedItem name,
	                                  CharSequence msg,
	                                  CharSequence messageCtx,
	                                  Throwable throwable) {
		// %tT prints the epoch-millisecond time as HH:MM:SS, and %n ends the header with the
		// platform line separator.
		String ret = String.format("[%tT] [%s] [%s]: %s%n", time, level.name(), name.getName(), msg);

		if (messageCtx == null && throwable == null) {
			return ret;
		}

		// Because ret already ends in a separator, the extras start after a blank line.
		StringBuilder builder = new StringBuilder(ret).append(System.lineSeparator());

		if (messageCtx != null) {
			builder.append(messageCtx);

			if (throwable != null) {
				builder.append(System.lineSeparator());
			}
		}

		if (throwable != null) {
			StringWriter writer = new StringWriter(512);

			// Closing the PrintWriter flushes the trace into the StringWriter before its buffer is
			// read.
			try (PrintWriter printWriter = new PrintWriter(writer, false)) {
				throwable.printStackTrace(printWriter);
			}

			builder.append(writer.getBuffer());
		}

		return builder;
	}

	public static final LogFormatter INSTANCE = new LogFormatter();

	public LogFormatter() {
	}
}
