package cip.midp.push;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

/**
 * Listener for handling changes to the PushRegistry log level.
 */
final class LogLevelListener implements LevelListener {
	/**
	 * Method invoked when the log level is changed through TraceControl.
	 * @param level the new log level
	 */
	@Override
	public void onLevelChanged(LogLevel level) {
		// Only the cached level changes; isEnabled reads it on every check.
		PushLog.logLevel = level;
	}
}
