package app;

import cip.logger.LogLevel;

/**
 * Debug writer of the application package, writing through {@link AppLog}.
 */
final class Logger {
	static final Logger log = new Logger();

	private Logger() {
	}

	void write(String tag, String method, String text) {
		if (AppLog.isLoggable(LogLevel.DEBUG)) {
			AppLog.logger.debug(tag, method, text);
		}
	}

	void writeException(Throwable t) {
		if (AppLog.isLoggable(LogLevel.DEBUG)) {
			AppLog.logger.exception(t);
		}
	}
}
