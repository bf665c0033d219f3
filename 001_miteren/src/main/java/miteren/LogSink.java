package miteren;

/**
 * Destination for log records; `isEnabled` lets callers skip building a message.
 */
public interface LogSink {
    
    boolean isEnabled(LogLevel level);
    
    void logMessage(long timestamp, LogLevel level, NamedItem marker, CharSequence message, CharSequence details, Throwable error);
}
