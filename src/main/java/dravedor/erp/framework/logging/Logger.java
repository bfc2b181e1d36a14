/*
 * Thin wrapper that forwards each log level to a log4j Logger, with an optional throwable.
 */
package dravedor.erp.framework.logging;

/**
 * 系统日志，包装log4j
 */
public class Logger {
	private final org.apache.log4j.Logger logger;

	private Logger(org.apache.log4j.Logger logger) {
		this.logger = logger;
	}

	/**
	 * Each call creates a new wrapper, but log4j returns the same underlying logger for the same
	 * name, so wrappers for one class behave alike.
	 */
	public static Logger getLogger(Class<?> cls) {
		return new Logger(org.apache.log4j.Logger.getLogger(cls));
	}

	public static Logger getLogger(String name) {
		return new Logger(org.apache.log4j.Logger.getLogger(name));
	}

	public void debug(Object message) { logger.debug(message); }

	public void debug(Object message, Throwable t) { logger.debug(message, t); }

	public void info(Object message) { logger.info(message); }

	public void info(Object message, Throwable t) { logger.info(message, t); }

	public void warn(Object message) { logger.warn(message); }

	public void warn(Object message, Throwable t) { logger.warn(message, t); }

	public void error(Object message) { logger.error(message); }

	public void error(Object message, Throwable t) { logger.error(message, t); }
}
