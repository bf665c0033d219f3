package miteren;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.MarkerManager;

/**
 * Sends records to the log4j logger named "Miteren".
 */
final class Log4jLogSink implements LogSink {

    private Logger logger = LogManager.getLogger("Miteren");

    @Override
    public final boolean isEnabled(LogLevel level) {
        // Reports every level as enabled, so filtering is left to log4j.
        return true;
    }
    
    public Log4jLogSink() {
    }

    @Override
    public final void logMessage(long timestamp, LogLevel level, NamedItem marker, CharSequence message, CharSequence details, Throwable error) {
        // The marker must be non-null, because its name is read here.
        this.logger.log(LogLevels.toLog4j(level), MarkerManager.getMarker(marker.getName()), message, error);
    }

}
