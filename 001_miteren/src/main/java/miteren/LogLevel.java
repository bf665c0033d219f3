package miteren;

public enum LogLevel {
	/**
	 * Declared from most to least severe; ordinals follow this order.
	 */
	ERROR, WARN, INFO, DEBUG, TRACE;

	private static LogLevel[] levels = {ERROR, WARN, INFO, DEBUG, TRACE};
}
